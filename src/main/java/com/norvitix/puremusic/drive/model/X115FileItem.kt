/*
 * Serializable entry of a list response's data; six fields are required, and two are nullable with
 * a null default.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X115FileItem(
    val fid: String,
    val pid: String,
    val fc: String,
    val fn: String,
    val upt: Long,
    val uet: Long,
    val uppt: Long,
    val fs: Long? = null,
    val pc: String? = null
)

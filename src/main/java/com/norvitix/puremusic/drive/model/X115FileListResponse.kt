/*
 * Serializable list response where every field has a default, so input that lacks any key still
 * decodes.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X115FileListResponse(
    val data: List<X115FileItem>? = null,
    val count: Int = 0,
    val path: List<PathInfo>? = null,
    val code: Int = 0,
    val message: String? = null
)

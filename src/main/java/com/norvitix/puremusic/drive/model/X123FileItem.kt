/*
 * Describes one drive file entry for kotlinx.serialization to decode, with size and timestamps
 * optional.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Absent size, createAt or updateAt decode as null and absent trashed as 0; parentFileId is
 * serialized but private.
 */
@Serializable
data class X123FileItem(
    val fileId: Long,
    val filename: String,
    private val parentFileId: Long,
    val type: Int,
    val size: Long? = null,
    val createAt: String? = null,
    val updateAt: String? = null,
    val trashed: Int = 0
)

/*
 * Models a serializable file-list reply: a required code, an optional message, and optional data
 * holding file items and lastFileId.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123FileListResponse(
    val message: String? = null,
    val code: Int,
    val data: Data? = null
) {
    @Serializable
    data class Data(
        val fileList: List<X123FileItem>? = null,
        val lastFileId: Long? = null
    )
}

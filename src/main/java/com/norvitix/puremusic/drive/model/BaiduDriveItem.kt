package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding succeeds when the response omits a key; absent numbers
 * read as 0, absent strings as null.
 */
@Serializable
data class BaiduDriveItem(
    val fs_id: Long = 0,
    val path: String? = null,
    val size: Long = 0,
    val server_filename: String? = null,
    val server_mtime: Long = 0,
    val server_ctime: Long = 0,
    val isdir: Int = 0,
    val category: Int = 0,
    val dlink: String? = null
) {
    companion object
}

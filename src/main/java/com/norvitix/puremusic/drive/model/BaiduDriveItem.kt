/*
 * Describes one entry of a file listing for kotlinx.serialization, mapping snake_case JSON keys
 * onto camelCase properties.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BaiduDriveItem(
    @SerialName("fs_id") val fsId: Long = 0,
    val path: String? = null,
    val size: Long = 0,
    @SerialName("server_filename") val serverFilename: String? = null,
    @SerialName("server_mtime") val serverMtime: Long = 0,
    @SerialName("server_ctime") val serverCtime: Long = 0,
    val isdir: Int = 0,
    val category: Int = 0,
    val dlink: String? = null
) {
    companion object
}

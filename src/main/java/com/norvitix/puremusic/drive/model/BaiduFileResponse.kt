/*
 * Decodes a listing reply: an error code, a message and an optional list of entries, each
 * defaulting when its key is absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class BaiduFileResponse(
    val errno: Int = 0,
    val errmsg: String? = null,
    val list: List<BaiduDriveItem>? = null
) {
    companion object
}

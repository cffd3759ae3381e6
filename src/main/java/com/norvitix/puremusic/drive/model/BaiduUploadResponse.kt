/*
 * Decoded upload reply. A missing errno becomes 0 and a missing md5 becomes null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class BaiduUploadResponse(
    val errno: Int = 0,
    val md5: String? = null
)

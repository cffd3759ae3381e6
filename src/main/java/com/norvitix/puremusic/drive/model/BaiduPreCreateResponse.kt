/*
 * Decoded pre-create reply. A missing errno becomes 0, and absent path, uploadid or block_list
 * keys become null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BaiduPreCreateResponse(
    val errno: Int = 0,
    val path: String? = null,
    @SerialName("uploadid") val uploadId: String? = null,
    @SerialName("block_list") val blockList: List<Int>? = null
)

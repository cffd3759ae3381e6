package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * 创建文件的请求参数
 */
@Serializable
data class X123CreateRequest(
    val parentFileID: Long,
    val filename: String,
    val etag: String,
    val size: Long
)

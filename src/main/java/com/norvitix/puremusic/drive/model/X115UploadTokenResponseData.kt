package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * 115 上传凭证的响应数据.
 */
@Serializable
data class X115UploadTokenResponseData(
    val endpoint: String,
    val AccessKeySecrett: String,
    val SecurityToken: String,
    val Expiration: String,
    val AccessKeyId: String
)

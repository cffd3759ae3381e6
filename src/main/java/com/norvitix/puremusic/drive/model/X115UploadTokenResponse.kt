/*
 * Serializable reply holding a status code, optional message and required credential data.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X115UploadTokenResponse (
    val code: Int = 0,
    val message: String? = null,
    val data: X115UploadTokenResponseData,
)

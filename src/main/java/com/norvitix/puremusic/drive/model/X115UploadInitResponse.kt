/*
 * Upload-init reply: a missing code reads as 0, but a reply without data fails to decode.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X115UploadInitResponse(
    val code: Int = 0,
    val message: String? = null,
    val data: X115UploadInitResponseData
)

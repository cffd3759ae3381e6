/*
 * Serializable upload-finish reply with a required code, an optional message and an optional data
 * payload.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123UploadFinishResponse(
    val message: String? = null,
    val code: Int,
    val data: X123UploadFinishResponseData? = null
)

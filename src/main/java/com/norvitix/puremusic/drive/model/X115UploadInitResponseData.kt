/*
 * Upload-init payload: status is required, while pick_code and file_id may be absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X115UploadInitResponseData(
    val pick_code: String? = null,
    val status: Int,
    val file_id: String? = null
)

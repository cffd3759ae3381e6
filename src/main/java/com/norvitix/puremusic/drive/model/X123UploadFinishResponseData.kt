/*
 * Serializable payload with a single required numeric fileID field.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class X123UploadFinishResponseData(
    val fileID: Long,
)

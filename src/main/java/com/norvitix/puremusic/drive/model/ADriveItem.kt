/*
 * Kotlinx-serialization model that maps the snake_case keys of one drive item's JSON onto Kotlin
 * properties.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default Json settings only video_preview_metadata may be omitted; size and file_extension
 * may be null, but their keys must be present.
 */
@Serializable
data class ADriveItem(
    @SerialName("drive_id") val driveId: String,
    @SerialName("file_id") val fileId: String,
    @SerialName("parent_file_id") val parentFileId: String,
    @SerialName("size") val size: Long?,
    @SerialName("file_extension") val fileExtension: String?,
    @SerialName("name") val name: String,
    @SerialName("type") val type: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String,
    @SerialName("video_preview_metadata") val videoPreviewMetadata: ADriveVideoPreviewMetadata? = null,
)

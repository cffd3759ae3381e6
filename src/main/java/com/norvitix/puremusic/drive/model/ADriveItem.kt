package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Size and extension are nullable since entries like folders may lack them; omitted
 * video_preview_metadata decodes as null, but other fields must be present.
 */
@Serializable
data class ADriveItem(
    @SerialName("drive_id") val drive_id: String,
    @SerialName("file_id") val file_id: String,
    @SerialName("parent_file_id") val parent_file_id: String,
    @SerialName("size") val size: Long?,
    @SerialName("file_extension") val file_extension: String?,
    @SerialName("name") val name: String,
    @SerialName("type") val type: String,
    @SerialName("created_at") val created_at: String,
    @SerialName("updated_at") val updated_at: String,
    @SerialName("video_preview_metadata") val video_preview_metadata: ADriveVideoPreviewMetadata? = null,
)

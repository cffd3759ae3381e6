/*
 * Maps snake_case JSON to a file id, an upload id and a part-info list; none has a default, so
 * decoding fails if any key is missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AliDriveUploadCreateResponse(
    @SerialName("file_id")
    val fileId: String,
    @SerialName("upload_id")
    val uploadId: String,
    @SerialName("part_info_list")
    val partInfoList: List<PartInfoList>
)

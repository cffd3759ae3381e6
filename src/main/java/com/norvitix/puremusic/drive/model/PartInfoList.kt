package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key is upload_url; decoding fails when it is absent.
 */
@Serializable
data class PartInfoList(
    @SerialName("upload_url") val uploadUrl: String,
)

/*
 * Kotlinx-serialization model decoding a JSON object that holds an item list and a nullable
 * next_marker string.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ADriveFileResponse(
    @SerialName("next_marker") val nextMarker: String?,
    @SerialName("items") val items: List<ADriveItem>,
)

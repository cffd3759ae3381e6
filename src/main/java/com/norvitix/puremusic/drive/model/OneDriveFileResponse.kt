/*
 * Serializable page of OneDriveItem entries whose @odata-prefixed JSON keys map to context, count
 * and nextLink, with each field defaulting when missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OneDriveFileResponse(
    @SerialName("@odata.context")
    val context: String = "",
    @SerialName("@odata.count")
    val count: Int = 0,
    @SerialName("@odata.nextLink")
    val nextLink: String? = null,
    val value: List<OneDriveItem>? = null
) {
    companion object
}

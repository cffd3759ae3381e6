/*
 * Holds an album reply found under the JSON key "subsonic-response", which may be null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlbumResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: AlbumSubsonicResponse?
)

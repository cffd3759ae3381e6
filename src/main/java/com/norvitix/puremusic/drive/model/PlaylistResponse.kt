/*
 * Wraps a reply found under the JSON key "subsonic-response". If that key is missing, decoding
 * yields a null field.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaylistResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: PlayListSubsonicResponse? = null,
)

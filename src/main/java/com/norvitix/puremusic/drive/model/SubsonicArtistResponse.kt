/*
 * Holds the subsonic-response JSON object, which is left null when that hyphenated key is missing.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsonicArtistResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: SubsonicArtistData? = null
)

/*
 * Top-level envelope whose data comes from the JSON key subsonic-response; an absent key yields
 * null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsonicLyricResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: SubsonicLyricData? = null
)

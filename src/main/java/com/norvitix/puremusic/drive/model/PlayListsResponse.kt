/*
 * Top-level JSON envelope: SerialName maps the hyphenated subsonic-response key onto this
 * property.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlayListsResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: PlayListsSubsonicResponse? = null
)

package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Subsonic reply to createPlaylist/deletePlaylist: the "subsonic-response" envelope, whose
 * status is "ok" on success; the playlist is there when the server returns it.
 */
@Serializable
data class CreatePlaylistResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: PlayListSubsonicResponse? = null
)

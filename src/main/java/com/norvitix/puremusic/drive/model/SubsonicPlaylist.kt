package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One playlist of a Subsonic reply (getPlaylists, getPlaylist, createPlaylist); getPlaylist also
 * lists its songs under entry.
 */
@Serializable
data class SubsonicPlaylist(
    val id: String,
    val name: String = "",
    val owner: String? = null,
    val songCount: Int = 0,
    val duration: Long = 0L,
    val created: String? = null,
    val changed: String? = null,
    val coverArt: String? = null,
    val entry: List<SubsonicSong>? = null,
)

package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One song ("child" entry) of a Subsonic reply: search3, getAlbum, getPlaylist, getStarred2 and
 * getSongsByGenre all list songs in this form. Numbers the server leaves out read as 0.
 */
@Serializable
data class SubsonicSong(
    val id: String,
    val parent: String? = null,
    val title: String = "",
    val album: String? = null,
    val artist: String? = null,
    val track: Int = 0,
    val year: Int = 0,
    val genre: String? = null,
    val coverArt: String? = null,
    val size: Long = 0L,
    val contentType: String? = null,
    val suffix: String? = null,
    val duration: Long = 0L,
    val bitRate: Int = 0,
    val samplingRate: Int = 0,
    val path: String? = null,
    @SerialName("isDir")
    val dir: Boolean = false,
    val discNumber: Int = 0,
    val created: String? = null,
    val albumId: String? = null,
    val artistId: String? = null,
    val starred: String? = null,
)

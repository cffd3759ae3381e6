package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One album of a Subsonic reply (search3, getAlbumList2, getArtist, getAlbum); getAlbum also
 * lists its songs under song.
 */
@Serializable
data class SubsonicAlbum(
    val id: String,
    val name: String? = null,
    val artist: String? = null,
    val artistId: String? = null,
    val coverArt: String? = null,
    val songCount: Int = 0,
    val duration: Int = 0,
    val playCount: Int = 0,
    val created: String? = null,
    val year: Int = 0,
    val genre: String? = null,
    val song: List<SubsonicSong>? = null,
)

package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One artist of a Subsonic reply (search3, getArtists, getArtist); getArtist also lists the
 * artist's albums under album.
 */
@Serializable
data class SubsonicArtist(
    val id: String,
    val name: String = "",
    val coverArt: String? = null,
    val albumCount: Int = 0,
    val artistImageUrl: String? = null,
    @kotlinx.serialization.SerialName("album")
    val albums: List<SubsonicAlbum>? = null,
)

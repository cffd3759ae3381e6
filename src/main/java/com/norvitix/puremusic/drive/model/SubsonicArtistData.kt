package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * The body of a getArtist reply: the status and the artist with its albums.
 */
@Serializable
data class SubsonicArtistData(
    val status: String? = null,
    val version: String? = null,
    val artist: SubsonicArtist? = null,
    val error: SubsonicError? = null,
)

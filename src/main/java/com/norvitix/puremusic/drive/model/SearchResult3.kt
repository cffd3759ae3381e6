package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The searchResult3 part of a search3 reply; a kind that was not asked for (count 0) is absent.
 */
@Serializable
data class SearchResult3(
    @SerialName("artist")
    val artists: List<SubsonicArtist>? = null,
    @SerialName("album")
    val albums: List<SubsonicAlbum>? = null,
    @SerialName("song")
    val songs: List<SubsonicSong>? = null,
)

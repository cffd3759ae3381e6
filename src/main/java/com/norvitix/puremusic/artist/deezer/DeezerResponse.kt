package com.norvitix.puremusic.artist.deezer

import kotlinx.serialization.Serializable

/**
 * Fields are non-null with no defaults, so a body lacking "next" fails to decode and searchArtist
 * then returns null.
 */
@Serializable
data class DeezerResponse(
    val data: List<Data>,
    val next: String,
    val total: Int
)

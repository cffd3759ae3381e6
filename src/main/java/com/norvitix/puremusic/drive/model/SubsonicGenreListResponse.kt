package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A getGenres reply: subsonic-response.genres.genre lists every genre with its song and album
 * counts.
 */
@Serializable
data class SubsonicGenreListResponse(
    @SerialName("subsonic-response")
    val subsonicResponse: SubsonicGenresData? = null,
)

/**
 * The body of a getGenres reply.
 */
@Serializable
data class SubsonicGenresData(
    val status: String? = null,
    val version: String? = null,
    val genres: SubsonicGenres? = null,
    val error: SubsonicError? = null,
)

/**
 * The genres element of a getGenres reply.
 */
@Serializable
data class SubsonicGenres(
    val genre: List<SubsonicGenre>? = null,
)

/*
 * Holds one album record as a data class that kotlinx.serialization can decode, with the album's
 * identity, artist, year ranges, song count, duration, genres and timestamps.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Fields defaulting to null may be missing from the input, but the others have no default, so
 * decoding fails when any of them is absent.
 */
@Serializable
data class NavidromeAlbum (
    val id: String,
    val name: String? = null,
    val albumArtistId: String? = null,
    val albumArtist: String? = null,
    val maxYear: Int,
    val minYear: Int,
    val maxOriginalYear: Int,
    val minOriginalYear: Int,
    val songCount: Int,
    val duration: Float,
    val externalInfoUpdatedAt: String? = null,
    val genre: String? = null,
    val genres: List<NavidromeGenre>? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null
)

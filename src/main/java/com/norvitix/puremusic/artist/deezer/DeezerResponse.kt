package com.norvitix.puremusic.artist.deezer

import kotlinx.serialization.Serializable

/**
 * Fields are non-null; "next" defaults to an empty string when the body lacks it, as on a
 * single-page result.
 */
@Serializable
data class DeezerResponse(
    val data: List<Data>,
    val next: String = "",
    val total: Int
)

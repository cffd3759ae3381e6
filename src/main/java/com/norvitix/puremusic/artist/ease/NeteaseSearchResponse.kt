package com.norvitix.puremusic.artist.ease

import kotlinx.serialization.Serializable

/**
 * DTO for the Netease Cloud Music search API response.
 */

@Serializable
internal data class NeteaseSearchResponse(
    val code: Int? = null,
    val result: NeteaseSearchArtistResult? = null
)

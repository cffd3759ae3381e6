/*
 * Holds a decoded search reply; null defaults let any missing section or href still decode.
 */
package com.norvitix.puremusic.artist.spotify

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
        val artists: ArtistWrapper? = null,
        val albums: ArtistWrapper? = null,
        val tracks: ArtistWrapper? = null,
        val href: String? = null,
)

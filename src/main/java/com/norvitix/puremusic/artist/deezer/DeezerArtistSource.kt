/*
 * Adapts ArtistSearch to ArtistInfoSource by yielding the first match's picture_big URL, or a
 * failed Result when the search returns null or no artist matches.
 */
package com.norvitix.puremusic.artist.deezer

import com.norvitix.puremusic.artist.ArtistInfoSource

object DeezerArtistSource : ArtistInfoSource {
    override suspend fun fetchCover(query: String): Result<String> {
        return runCatching {
            val result = ArtistSearch.searchArtist(query)
            result?.data?.firstOrNull()?.picture_big
                ?: throw IllegalStateException("Artist not found")
        }
    }

    override val sourceName: String = "Deezer"
}

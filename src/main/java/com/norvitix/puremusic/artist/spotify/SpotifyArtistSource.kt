/*
 * Fetches an artist cover URL through a Spotify artist search, using the first image of the first
 * matching artist.
 */
package com.norvitix.puremusic.artist.spotify

import com.norvitix.puremusic.artist.ArtistInfoSource

object SpotifyArtistSource : ArtistInfoSource {
    override val sourceName: String
        get() = "Spotify"

    override suspend fun fetchCover(name: String): Result<String> = runCatching {
        val response = SpotifySearch.search(
            name,
            "artist",
            "HK",
            "3",
            "0"
        )
        val items = response?.artists?.items
        var coverUrl: String? = null
        if (items != null) {
            val artist = items.firstOrNull()
            coverUrl = artist?.images?.firstOrNull()?.url
        }
        if (coverUrl != null) {
            return Result.success(coverUrl)
        }
        // A null response, an empty item list or a first artist with no image all reach this
        // throw, which runCatching returns as a failure.
        throw Exception("Spotify search artist failed")
    }
}

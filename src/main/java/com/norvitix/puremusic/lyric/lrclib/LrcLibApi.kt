/*
 * Sends only the non-null names as query parameters. The duration never goes to the server and is
 * used only by selectTrack to choose among the returned tracks. Network errors, a non-2xx status
 * and decoding errors all end as a failed Result.
 */
package com.norvitix.puremusic.lyric.lrclib

import com.norvitix.puremusic.lyric.lrclib.models.Track
import com.norvitix.puremusic.lyric.lrclib.models.selectTrack
import com.norvitix.puremusic.lyric.kugou.client
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.call.body

/**
 * Client of the LrcLib lyrics API (`GET /api/search`): finds the tracks for a title, artist and
 * album and picks the one whose duration fits (see [selectTrack]).
 */
object LrcLibApi {
    /** Address of the LrcLib server. */
    var baseUrl: String = "https://lrclib.net"

    /**
     * The result holds the picked [Track], or null when no track fits.
     */
    suspend fun search(
        trackName: String?,
        artistName: String?,
        duration: Int,
        albumName: String?
    ): Result<Any?> = runCatching {
        val response = client.get("$baseUrl/api/search") {
            trackName?.let { parameter("track_name", it) }
            artistName?.let { parameter("artist_name", it) }
            albumName?.let { parameter("album_name", it) }
        }
        if (response.status.value !in 200..299) {
            throw IllegalStateException("lrclib search ${response.status.value}")
        }
        // The body must be a JSON array of tracks; any other shape makes decoding throw, which
        // runCatching reports as a failure.
        val list = response.body<List<Track>>()
        selectTrack(list, duration, trackName, artistName)
    }
}

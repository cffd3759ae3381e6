/*
 * Makes two requests: a search by keyword and duration in milliseconds, then a download of the
 * chosen candidate by its id and accesskey. The closest candidate by whole seconds is picked, and
 * the downloaded content is Base64-decoded into UTF-8 text. Any thrown error, including a bad
 * Base64 payload or no candidate, becomes a failed Result.
 */
package com.norvitix.puremusic.lyric.kugou

import com.norvitix.puremusic.lyric.kg.models.DownloadLyricsResponse
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import kotlinx.serialization.Serializable
import kotlin.io.encoding.Base64
import kotlin.math.abs

/**
 * Client of the Kugou lyrics service: searches the lyric candidates for "artist - title" with the
 * song duration, and downloads the LRC of the closest one. Uses the [client] of this package, which
 * throws on a non-2xx answer.
 */
object KugouApi {
    /** Address of the Kugou lyrics server. */
    var baseUrl: String = "https://lyrics.kugou.com"

    /**
     * Candidate durations arrive in milliseconds; a missing one defaults to 0.
     */
    @Serializable
    internal data class Candidate(
        val id: String,
        val accesskey: String,
        val duration: Long = 0
    )

    @Serializable
    internal data class SearchLyricsResponse(
        val status: Int = 0,
        val candidates: List<Candidate> = emptyList()
    )

    /**
     * [duration] is in seconds. A candidate whose duration is more than 5 s away is not taken.
     */
    suspend fun fetchLyrics(title: String, artist: String, duration: Int, album: String?): Result<String> = runCatching {
        /**
         * An empty artist leaves the bare title as keyword rather than " - title".
         */
        val keyword = if (artist.isEmpty()) title else "$artist - $title"
        val search: SearchLyricsResponse = client.get("$baseUrl/search") {
            parameter("ver", 1)
            parameter("man", "yes")
            parameter("client", "pc")
            parameter("keyword", keyword)
            parameter("duration", duration * 1000L)
        }.body()
        /**
         * Candidates without a duration always pass the filter but rank by the full song length.
         * For a 200 s song, one at 203500 ms (203 s, gap 3) beats one at 0 (gap 200). Integer
         * division truncates, so 205999 ms counts as 205 s.
         */
        val candidate = search.candidates
            .filter { it.duration <= 0 || abs(it.duration / 1000 - duration) <= 5 }
            .minByOrNull { abs(it.duration / 1000 - duration) }
            ?: throw NoSuchElementException("kugou: no lyrics for $keyword")
        val download: DownloadLyricsResponse = client.get("$baseUrl/download") {
            parameter("ver", 1)
            parameter("client", "pc")
            parameter("id", candidate.id)
            parameter("accesskey", candidate.accesskey)
            parameter("fmt", "lrc")
            parameter("charset", "utf8")
        }.body()
        // The service sends the LRC text Base64 encoded.
        Base64.decode(download.content).decodeToString()
    }
}

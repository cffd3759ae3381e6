/*
 * Queries the search endpoint with title, artist, optional album and duration, keeps the result
 * nearest in length, and converts its lyrics to LRC text through TtmlParser. Every failure,
 * whether from the network, a bad status, no match or empty lyrics, ends up as a failed Result
 * through runCatching.
 */
package com.norvitix.puremusic.lyric.better

import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.lyric.better.models.SearchResponse
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.lyric.kugou.client
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.call.body
import kotlin.math.abs

/**
 * Lyrics from the BetterLyrics API (`GET /search`), word-timed: the TTML of the result closest in
 * duration (within 5 s) is turned into LRC with its word lines by [TtmlParser].
 */
object BetterLyricsProvider : LyricProvider {
    /** Address of the BetterLyrics server. */
    var baseUrl: String = "https://lyrics-api.boidu.dev"

    override val name: String = "BetterLyrics"

    /**
     * Defaults to enabled when the "enableBetterLyrics" setting has never been stored.
     */
    override val isEnabled: Boolean
        get() = AppSettings.settings.getBoolean("enableBetterLyrics", true)

    override suspend fun fetchLyrics(
        songId: String,
        title: String,
        artists: String,
        durationSec: Int,
        album: String?
    ): Result<String> = runCatching {
        val response = client.get("$baseUrl/search") {
            parameter("title", title)
            parameter("artist", artists)
            album?.let { parameter("album", it) }
            parameter("duration", durationSec)
        }
        // Any status outside 2xx becomes a failure carrying the status code.
        if (response.status.value !in 200..299) {
            throw IllegalStateException("betterlyrics search ${response.status.value}")
        }
        val tracks = response.body<SearchResponse>().results
        // Durations are truncated to whole seconds before comparing. A result of 183.9 s counts as
        // 183, so for a 188 s song it is exactly 5 away and kept, while 182.9 s is dropped. Among
        // the kept results the smallest gap wins, and the first listed wins a tie.
        val track = tracks
            .filter { abs(it.duration.toInt() - durationSec) <= 5 }
            .minByOrNull { abs(it.duration.toInt() - durationSec) }
            ?: throw NoSuchElementException("betterlyrics: no lyrics for $title")
        val ttml = track.ttml
        // Without TTML the structured lines are adapted instead, each with no agent, no background
        // lines, and an empty word list when the line has no words.
        val lines = if (!ttml.isNullOrEmpty()) {
            TtmlParser.parse(ttml)
        } else {
            track.lyrics?.lines.orEmpty().map { line ->
                TtmlParser.ParsedLine(
                    text = line.text,
                    startTime = line.startTime,
                    words = line.words.orEmpty().map { TtmlParser.ParsedWord(it.text, it.startTime, it.endTime) },
                    agent = null,
                    isBackground = false,
                    backgroundLines = emptyList()
                )
            }
        }
        // A result with neither TTML nor lines, or with TTML that parses to nothing, is reported
        // as a failure rather than an empty LRC.
        if (lines.isEmpty()) throw NoSuchElementException("betterlyrics: empty lyrics for $title")
        TtmlParser.toLrc(lines)
    }
}

/*
 * Searches by title alone, then filters the entries locally by duration. Both a non-2xx status and
 * a body with isSuccess false become failures, the latter carrying body.type.
 */
package com.norvitix.puremusic.lyric.simp

import com.norvitix.puremusic.lyric.simp.models.SimpMusicApiResponse
import com.norvitix.puremusic.lyric.kugou.client
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.call.body
import kotlin.math.abs

/**
 * Client of the SimpMusic lyrics API (`GET /v1/search?q=`): takes the synced lyrics of the entry
 * closest in duration, within 5 seconds.
 */
object SimpMusicClient {
    /** Address of the SimpMusic lyrics server. */
    var baseUrl: String = "https://api-lyrics.simpmusic.org"

    suspend fun searchLyrics(title: String, durationSeconds: Int): Result<String> = runCatching {
        val response = client.get("$baseUrl/v1/search") {
            parameter("q", title)
        }
        if (response.status.value !in 200..299) {
            throw IllegalStateException("simpmusic search ${response.status.value}")
        }
        val body = response.body<SimpMusicApiResponse>()
        if (!body.isSuccess) throw IllegalStateException("simpmusic search ${body.type}")
        // Entries without synced lyrics are discarded before ranking. For a 240 s song with
        // entries at 241 s (no synced text), 238 s and 243 s, the 238 s entry wins with a gap of
        // 2. Ties keep the first listed.
        body.data
            .filter { !it.syncedLyrics.isNullOrEmpty() && abs(it.durationSeconds - durationSeconds) <= 5 }
            .minByOrNull { abs(it.durationSeconds - durationSeconds) }
            ?.syncedLyrics
            ?: throw NoSuchElementException("simpmusic: no lyrics for $title")
    }
}

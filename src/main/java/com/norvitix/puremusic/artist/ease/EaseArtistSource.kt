/*
 * Looks up an artist picture with a single HTTP search and returns the address as a Result. Every
 * failure, from a network error to an empty answer, comes back as a failure value instead of an
 * exception.
 */
package com.norvitix.puremusic.artist.ease

import com.norvitix.puremusic.artist.ArtistInfoSource
import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText

/**
 * Artist pictures from the Netease Cloud Music artist search (type 100): the picture of the first
 * artist found, `picUrl` before `img1v1Url`.
 */
object EaseArtistSource : ArtistInfoSource {
    /** Address of the Netease music server. */
    var baseUrl: String = "https://music.163.com"

    override val sourceName: String
        get() = "Netease"

    /**
     * offset 0 and limit 1 ask the search for the top match only.
     */
    override suspend fun fetchCover(artistName: String): Result<String> = runCatching {
        val response = NetworkClients.client.get("$baseUrl/api/search/get/web") {
            parameter("s", artistName)
            parameter("type", 100)
            parameter("offset", 0)
            parameter("limit", 1)
        }
        // Any status outside 2xx ends the lookup before the body is parsed.
        if (response.status.value !in 200..299) {
            throw IllegalStateException("Netease search artist ${response.status.value}")
        }
        val body = NetworkClients.json.decodeFromString<NeteaseSearchResponse>(response.bodyAsText())
        val artist = body.result?.artists?.firstOrNull()
        // An empty string counts as missing, so an empty picUrl falls through to img1v1Url. If
        // both are empty or absent, the lookup fails.
        artist?.picUrl?.takeIf { it.isNotEmpty() }
            ?: artist?.img1v1Url?.takeIf { it.isNotEmpty() }
            ?: throw Exception("Netease search artist failed")
    }
}

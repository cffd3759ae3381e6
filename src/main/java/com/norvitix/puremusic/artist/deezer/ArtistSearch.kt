/*
 * Queries Deezer's artist search and decodes the JSON into DeezerResponse, returning null on a
 * non-2xx status or on any exception.
 */
package com.norvitix.puremusic.artist.deezer

import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * 数据提供者：Deezer
 * 说明：基于 Deezer 的艺人封面搜索
 */
object ArtistSearch {
    suspend fun searchArtist(query: String): DeezerResponse? {
        return try {
            val response = NetworkClients.client.get("https://api.deezer.com/search/artist") {
                parameter("q", query)
                // Asks for a single hit, since callers read only the first entry of data.
                parameter("limit", "1")
            }
            if (response.status.value in 200..299) {
                response.body<DeezerResponse>()
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}

/*
 * Sends an authenticated GET to Spotify's search endpoint and decodes the body as SearchResponse.
 * A token is read from TokenStore on each call. A missing token, a non-2xx status or any thrown
 * exception all return null instead of propagating.
 */
package com.norvitix.puremusic.artist.spotify

import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.url

object SpotifySearch {
    suspend fun search(
        query: String,
        type: String,
        market: String?,
        limit: String,
        offset: String,
        includeExternal: String = "audio"
    ): SearchResponse? {
        try {
            // Without an access token no request is sent, and null is returned at once.
            val token = TokenStore.getToken()?.access_token ?: return null
            val authorization = "Bearer $token"

            val response = NetworkClients.client.get {
                url("https://api.spotify.com/v1/search")
                parameter("q", query)
                parameter("type", type)
                // The market parameter is added only when it is non-null, so passing null leaves
                // it out of the query.
                market?.let {
                    parameter("market", it)
                }
                parameter("limit", limit)
                parameter("offset", offset)
                parameter("include_external", includeExternal)
                headers { applyHeaders(this@get, authorization) }
            }
            // Statuses outside 200..299 return null without reading the body.
            return if (response.status.value in 200..299) {
                 response.body<SearchResponse>()
            } else {
                null
            }
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Both headers are set on the outer request builder, even though this is called from inside
     * the headers block.
     */
    private fun applyHeaders(builder: HttpRequestBuilder, authorization: String) {
        builder.header("Authorization", authorization)
        builder.header("Accept-Language", "zh-CN,zh;q=0.9,en-US;q=0.8,en;q=0.7,zh-TW;q=0.6")
    }
}

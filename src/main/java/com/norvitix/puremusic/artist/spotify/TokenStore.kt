/*
 * Keeps a Spotify client-credentials access token in key-value settings and renews it on demand.
 * getToken reads the stored JSON and the time it was saved, all under a mutex. When nothing is
 * stored or the lifetime has passed, it calls requestToken, which posts a form with a Basic auth
 * header, and then saveToken writes the token and the current time back. The mutex makes
 * concurrent callers wait, so at most one token request runs at a time.
 */
package com.norvitix.puremusic.artist.spotify

import com.norvitix.puremusic.media.settings.PublicSettingsHolder
import com.norvitix.puremusic.media.util.NetworkClients
import com.russhwolf.settings.Settings
import io.github.aakira.napier.Napier
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.util.encodeBase64
import kotlin.time.Clock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

object TokenStore {

    private const val TAG = "TokenStore"
    private val settings: Settings = PublicSettingsHolder.getSettings()
    private val tokenMutex = Mutex()
    /**
     * Applies only to the text kept in settings: extra fields are ignored when decoding, and null
     * fields are left out when encoding.
     */
    private val json = Json { configureJson(this) }

    private fun configureJson(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true
        builder.explicitNulls = false
    }

    private fun saveToken(data: SoptifyTokenData) {
        // Only tokens with a non-blank access token and a lifetime are stored, which is what lets
        // getToken use expires_in!! safely. The time is taken when the token is saved, not when it
        // was issued.
        if (!data.access_token.isNullOrBlank() && data.expires_in != null) {
            settings.putString(
                "spotify_token",
                json.encodeToString(SoptifyTokenData.serializer(), data)
            )
            settings.putLong("spotify_token_time", Clock.System.now().toEpochMilliseconds())
        }

    }

    suspend fun getToken(): SoptifyTokenData? {
        return tokenMutex.withLock {
            var token: SoptifyTokenData? = null
            val tokenText = settings.getStringOrNull("spotify_token")
            if (!tokenText.isNullOrEmpty()) {
                // The nullable serializer turns a stored JSON null into null, which sends the call
                // down the request path.
                token = json.decodeFromString(SoptifyTokenData.serializer().nullable, tokenText)
            }
            if (token == null) {
                token = requestToken()
                if (token != null) {
                    saveToken(token)
                }
                token
            } else {
                // If the time is missing, the default of 0 makes any stored token count as
                // expired.
                val time = settings.getLong("spotify_token_time", 0)
                val now = Clock.System.now().toEpochMilliseconds()
                // The stored token expires expiresIn seconds after it was saved
                if (now > time + (token.expires_in!! * 1000)) {
                    Napier.e("Requesting New Token", tag = TAG)
                    token = requestToken()
                    if (token != null) {
                        saveToken(token)
                    }
                    token
                } else {
                    token
                }
            }
        }
    }


    private suspend fun requestToken(): SoptifyTokenData? {
        try {
            val client = NetworkClients.client
            val response = client.post("https://accounts.spotify.com/api/token") {
                setBody(FormDataContent(Parameters.build { append("grant_type", "client_credentials") }))
                headers {
                    addBasicAuthHeader(this)
                }
                method = HttpMethod.Post
            }
            // Non-2xx responses and exceptions are logged and return null, so nothing is saved and
            // the next getToken call tries again.
            if (response.status.value in 200..299) {
                return response.body<SoptifyTokenData>()
            } else {
                Napier.e("request http error ${response.status.value}", tag = "spotify")
            }
        } catch (e: Exception) {
            Napier.e("token error ${e.message}", tag = "spotify")
        }
        return null
    }

    /**
     * Per HTTP Basic auth, the header value is "Basic " followed by the Base64 of "id:secret".
     */
    private fun addBasicAuthHeader(builder : HeadersBuilder) {
        val raw = "YOUR_SPOTIFY_CLIENT_ID" + ":" + "YOUR_SPOTIFY_CLIENT_SECRET"
        builder.append(
            HttpHeaders.Authorization,
            "Basic " + raw.encodeBase64()
        )
    }


}

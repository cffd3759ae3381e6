/*
 * Builds the X-Plex identification headers that Plex requests carry, using fixed client name and
 * version values plus the caller's client id, device and token. buildHeaders returns the raw map
 * with a possibly null token, and addPlexHeaders writes each non-null pair into a ktor request as
 * both a header and a URL query parameter.
 */
package com.norvitix.puremusic.drive.plex

import io.ktor.client.request.HttpRequestBuilder
import kotlin.io.encoding.Base64

object PlexHeaders {
    @JvmStatic
    fun buildHeaders(
        clientName: String,
        version: String,
        clientId: String,
        device: String,
        token: String?
    ): HashMap<String, String?> {
        // clientName fills both Client-Name and Product, device fills Device and Device-Name, and
        // version also fills Platform-Version.
        return hashMapOf(
            "X-Plex-Client-Name" to clientName,
            "X-Plex-Product" to clientName,
            "X-Plex-Version" to version,
            "X-Plex-Client-Identifier" to clientId,
            "X-Plex-Device" to device,
            "X-Plex-Device-Name" to device,
            "X-Plex-Platform-Version" to version,
            "X-Plex-Platform" to "Android",
            "X-Plex-Provides" to "Player",
            "X-Plex-Token" to token,
        )
    }

    @JvmStatic
    fun buildBasicAuth(user: String, password: String): String {
        val token = "$user:$password".encodeToByteArray()
        // For example, user "u" and password "p" encode the bytes of "u:p" to "dTpw", with no
        // "Basic " prefix added.
        return Base64.Default.encode(token)
    }

    fun addPlexHeaders(
        builder: HttpRequestBuilder,
        clientId: String,
        device: String,
        token: String?,
    ) {
        val headers = buildHeaders(
            clientName = "PureMusic",
            version = "1.0.0",
            clientId = clientId,
            device = device,
            token = token,
        )
        // Only null values are skipped here, so unlike getRequestInfo an empty client id or device
        // is still sent.
        headers.forEach { (k, v) ->
            if (v != null) {
                builder.headers.append(k, v)
                // append adds instead of replacing, so calling this twice on one builder repeats
                // every pair.
                builder.url.parameters.append(k, v)
            }
        }
    }
}

/*
 * Sets HTTP/2 first with HTTP/1.1 as fallback on the given OkHttp builder, then passes it to
 * UnsafeSslConfig.applyDefaultTrust and returns the builder that call gives back.
 */
package com.norvitix.puremusic.util

import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * Settings every OkHttp client of the app shares, applied last to an engine's builder: HTTP/2 with
 * HTTP/1.1 fallback and TLS checked against the platform trust store ([UnsafeSslConfig]).
 */
object OkHttpDefaults {
    fun applyTo(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        builder.protocols(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1))
        return UnsafeSslConfig.applyDefaultTrust(builder)
    }
}

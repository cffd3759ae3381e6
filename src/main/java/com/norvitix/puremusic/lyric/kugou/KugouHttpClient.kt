/*
 * Builds one shared Ktor HttpClient: configureClient turns on status checks, then installs lenient
 * JSON negotiation and gzip/deflate response decoding.
 */
package com.norvitix.puremusic.lyric.kugou

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.http.ContentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

val client = HttpClient {
    configureClient()
}

/**
 * Unknown response fields are ignored, null properties are left out when encoding, and default
 * values are still written.
 */
private fun JsonBuilder.configureJson() {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
}

private fun HttpClientConfig<*>.configureContentNegotiation() {
    install(ContentNegotiation) {
        val jsonFormat = Json {
            configureJson()
        }
        json(jsonFormat)
        // Also parses JSON sent as text/html or text/plain, which the default registration for
        // application/json would not match.
        json(jsonFormat, contentType = ContentType.Text.Html)
        json(jsonFormat, contentType = ContentType.Text.Plain)
    }
}

private fun HttpClientConfig<*>.configureContentEncoding() {
    install(ContentEncoding) {
        gzip()
        deflate()
    }
}

private fun HttpClientConfig<*>.configureClient() {
    // Non-2xx responses throw, so callers see failures as exceptions instead of error bodies.
    expectSuccess = true
    configureContentNegotiation()
    configureContentEncoding()
}

/*
 * Serves a small FLAC resource from an in-process HTTP server that answers both whole and ranged
 * requests. It then reads the file's tags remotely and checks title, album, artist, genre, track
 * number, year and sample rate. The server is stopped in finally even when the read fails.
 */
package com.norvitix.puremusic.media.util

import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import java.net.InetSocketAddress
import kotlin.test.assertEquals

/**
 * Tags of a song on a server, as the player asks for them (MetadataReader2.readRemoteMetadata over
 * the app's shared client, which is built without an explicit HttpClientProvider.init): the format
 * comes from the file name, since the URL has no extension.
 */
class MetadataReader2Test {

    @Test
    fun `remote flac tags are read through the shared client`() = runBlocking {
        val data = javaClass.getResourceAsStream("/metadata/tiny.flac")!!.readBytes()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")
            exchange.responseHeaders.add("Content-Type", "audio/flac")
            if (range == null) {
                exchange.sendResponseHeaders(200, data.size.toLong())
                exchange.responseBody.use { it.write(data) }
            } else {
                val (from, to) = range.removePrefix("bytes=").split("-")
                // An open-ended range such as bytes=500- has no end number, so it runs to the last
                // byte; an end past the file is clamped to the last byte in the same way.
                val end = minOf(to.toIntOrNull() ?: (data.size - 1), data.size - 1)
                exchange.responseHeaders.add("Content-Range", "bytes ${from.toInt()}-$end/${data.size}")
                exchange.sendResponseHeaders(206, end - from.toLong() + 1)
                exchange.responseBody.use { it.write(data, from.toInt(), end - from.toInt() + 1) }
            }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/stream?id=42"
            val meta = MetadataReader2.readRemoteMetadata(url, "42.flac", null).getOrThrow()!!.nativeMediaMetadata!!
            assertEquals(listOf("T", "B", "A", "Rock"), listOf(meta.title, meta.album, meta.artist, meta.genre))
            assertEquals(listOf(3, 2020, 8000), listOf(meta.trackNumber, meta.year, meta.sampleRate))
        } finally {
            server.stop(0)
        }
    }
}

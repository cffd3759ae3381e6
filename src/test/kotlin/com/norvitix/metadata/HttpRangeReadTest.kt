/*
 * Tests OpenTagger reading over HTTP. A local server serves two resource files, records every
 * Range header it receives, and answers ranged requests with 206 and a Content-Range clamped to
 * the file end. The assertions on those recorded ranges show how far the wav reader and the stream
 * reader fetch.
 */
package com.norvitix.metadata

import com.norvitix.metadata.core.OpenTagger
import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Reads over HTTP from a loopback server that honours "Range: bytes=a-" and "bytes=a-b": a wav
 * whose id3 chunk lies after the audio (fetched by a second, ranged request), and a .strm entry
 * whose reader takes the format from the response's Content-Type.
 */
class HttpRangeReadTest {

    private lateinit var server: HttpServer
    /**
     * Only ranged requests are recorded; the list is synchronized because the server thread writes
     * while the test reads.
     */
    private val ranges = Collections.synchronizedList(ArrayList<String>())

    private fun bytes(name: String) = javaClass.getResourceAsStream("/metadata/$name")!!.readBytes()

    /**
     * A new server on a new free port is started before each test, and stop shuts it down
     * afterwards.
     */
    @BeforeTest
    fun start() {
        // "/b" has no file suffix, so the audio/flac Content-Type is the only hint of its format.
        val files = mapOf("/a.wav" to (bytes("tiny-list-id3.wav") to "audio/x-wav"), "/b" to (bytes("tiny.flac") to "audio/flac"))
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val (data, type) = files.getValue(exchange.requestURI.path)
            val range = exchange.requestHeaders.getFirst("Range")
            exchange.responseHeaders.add("Content-Type", type)
            if (range == null) {
                exchange.sendResponseHeaders(200, data.size.toLong())
                exchange.responseBody.use { it.write(data) }
            } else {
                ranges.add(range)
                val (from, to) = range.removePrefix("bytes=").split("-")
                // A request such as "bytes=1724-" runs to the last byte, and an end past the file,
                // as in "bytes=0-1048575", is cut to size - 1.
                val end = minOf(to.toIntOrNull() ?: (data.size - 1), data.size - 1)
                exchange.responseHeaders.add("Content-Range", "bytes ${from.toInt()}-$end/${data.size}")
                // The declared length, end - from + 1, must match the number of bytes written
                // below.
                exchange.sendResponseHeaders(206, end - from.toLong() + 1)
                exchange.responseBody.use { it.write(data, from.toInt(), end - from.toInt() + 1) }
            }
        }
        server.start()
    }

    @AfterTest
    fun stop() = server.stop(0)

    @Test
    fun wavTailAndStrm() = runBlocking {
        val base = "http://127.0.0.1:${server.address.port}"
        HttpClient(OkHttp).use { client ->
            val wav = OpenTagger.read("wav", "$base/a.wav", client, ReaderProperties()).getOrThrow()
            assertEquals(listOf("wav", "ID3V2.4"), wav.tags.map { it.tagType })
            // 100 is the 0.1 s of audio: the 1600 data bytes are 800 16-bit mono samples at 8000
            // Hz. The ranged request then starts at 116 + 8 + 1600 = 1724, and its being the only
            // entry means the other wav requests carried no Range header.
            assertEquals(100L, wav.streamInfo.duration)
            // the second request starts right after the data chunk (header at 116, 1600 bytes)
            assertEquals(listOf("bytes=1724-"), ranges.toList())

            // a .strm file holds just the stream address
            val strm = "$base/b\n"
            // Once trimmed, the .strm text is the URL itself.
            val flac = OpenTagger.read("strm", strm.trim(), client, ReaderProperties()).getOrThrow()
            assertEquals("T", (flac.getField(MetadataTagField.TITLE)!!.single() as StringTagField).value)
            assertEquals(8000, flac.streamInfo.sampleRate)
            assertTrue(flac.getField(MetadataTagField.COVER_ART)!!.isNotEmpty())
            // The strm read asks for the first 1 MiB, 0..1048575 (1024 * 1024 - 1), which the
            // server clamps to the file size.
            assertEquals("bytes=0-1048575", ranges.last())
        }
    }
}

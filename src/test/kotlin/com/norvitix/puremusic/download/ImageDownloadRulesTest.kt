/*
 * Checks two image-download rules against an in-process JDK HttpServer on a free loopback port.
 * One is the cache key UrlKeyCache derives from a URL; the other is how fetchResponse turns a Ktor
 * response into Coil's network response. The server has two text/plain endpoints that differ only
 * in an attachment Content-Disposition header, and the client and server are stopped after each
 * test.
 */
package com.norvitix.puremusic.download

import coil3.request.Options
import coil3.toUri
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.prepareGet
import java.net.InetSocketAddress
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import okio.Buffer

/** The image loader's cache key and the way a drive's HTTP answer becomes Coil's network response. */
class ImageDownloadRulesTest {

    /**
     * Port 0 lets the OS pick a free port, and base reads the real one back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/text") { ex ->
            val body = "not an image".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/plain")
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        createContext("/file") { ex ->
            val body = "cover".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/plain")
            ex.responseHeaders.add("Content-Disposition", "attachment; filename=cover.jpg")
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    private val client = HttpClient(OkHttp)

    @AfterTest
    fun stop() { client.close(); server.stop(0) }

    @Test
    fun theCacheKeyDropsOnlyTheSourceId() {
        val keys = UrlKeyCache()
        val options = Options(coil3.PlatformContext.INSTANCE)
        assertEquals("http://h/a.jpg?size=2", keys.key("http://h/a.jpg?sourceId=7&size=2".toUri(), options))
        // A URL without sourceId gets no key at all, rather than the URL unchanged.
        assertNull(keys.key("http://h/a.jpg?size=2".toUri(), options))
    }

    @Test
    fun aTextAnswerWithoutAttachmentIsNotFoundButAnAttachmentIsKept() = runBlocking {
        val text = client.prepareGet("$base/text").execute { it.fetchResponse().code }
        // The text/plain answer is reported as 404 even though the server sent 200.
        assertEquals(404, text)
        val (code, bytes) = client.prepareGet("$base/file").execute { res ->
            val response = res.fetchResponse()
            val sink = Buffer()
            response.body!!.writeTo(sink)
            response.code to sink.readUtf8()
        }
        assertEquals(200, code)
        assertEquals("cover", bytes)
    }
}

/*
 * Exercises the local proxy end to end. A cache from LoopbackUpstream hands out a proxy URL, and
 * plain HttpURLConnection requests check status codes, Content-Range and Content-Type, whole-file
 * answers, unsatisfiable ranges and missing sources. A final step checks that a restart leaves
 * earlier URLs working.
 */
package com.norvitix.lib.net.proxy

import com.norvitix.lib.media.cache.LoopbackUpstream
import com.norvitix.lib.net.proxy.server.ProxyServer
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ProxyServerTest {

    /**
     * Returns the status, the first value of each header, and the body.
     */
    private fun get(url: String, range: String?): Triple<Int, Map<String, String>, ByteArray> {
        val c = URI(url).toURL().openConnection() as HttpURLConnection
        range?.let { c.setRequestProperty("Range", it) }
        val code = c.responseCode
        // The status line is listed under a null key, which is dropped here.
        val headers = c.headerFields.filterKeys { it != null }.mapValues { it.value.first() }
        // HttpURLConnection's inputStream throws for error statuses, so those are read from
        // errorStream; when there is no stream the body is empty.
        val body = (if (code >= 400) c.errorStream else c.inputStream)?.use { it.readBytes() } ?: ByteArray(0)
        return Triple(code, headers, body)
    }

    @Test
    fun answersRangesFromTheCache() = runBlocking {
        val dir = Files.createTempDirectory("px").toFile()
        LoopbackUpstream().use { up ->
            LoopbackUpstream.client().use { client ->
                val cache = up.cache(dir, client)
                val data = up.data("/s2")
                val proxied = cache.getProxyUrl(up.url("/s2"), "/42.mp3").getOrThrow()
                // The proxied URL runs on the proxy's port, starts with the given "/42.mp3" path
                // and is followed by a query.
                assertTrue(proxied.startsWith("http://127.0.0.1:${ProxyServer.port}/42.mp3?"))

                val (code, headers, body) = get(proxied, "bytes=100-199")
                assertEquals(206, code)
                assertEquals("bytes 100-199/1000", headers["Content-Range"])
                assertEquals("audio/mpeg", headers["Content-Type"])
                assertContentEquals(data.copyOfRange(100, 200), body)

                val whole = get(proxied, null)
                assertEquals(200, whole.first)
                // Without a Range header, all 1000 bytes come back with status 200.
                assertEquals("1000", whole.second["Content-Length"])
                assertContentEquals(data, whole.third)

                val open = get(proxied, "bytes=990-")
                assertEquals("bytes 990-999/1000", open.second["Content-Range"])
                assertContentEquals(data.copyOfRange(990, 1000), open.third)

                // 1000 is past the last byte, 999, so the answer is 416.
                assertEquals(416, get(proxied, "bytes=1000-").first)
                val missing = cache.getProxyUrl(up.url("/gone"), "/7.flac").getOrThrow()
                // /gone reaches the server's 404 branch, and the proxy passes that 404 on.
                assertEquals(404, get(missing, "bytes=0-").first)

                assertTrue(ProxyServer.ping())
                ProxyServer.restart()
                assertTrue(ProxyServer.ping())
                // the URL handed out before the restart still works, now from disk
                val before = up.requests.size
                // The old URL contains the proxy port, so this works only if restart listens on
                // the same port. Bytes 0..9 were stored by the whole read above, so no new
                // upstream request is made.
                assertContentEquals(data.copyOfRange(0, 10), get(proxied, "bytes=0-9").third)
                assertEquals(before, up.requests.size)
                // The proxy is a shared object, stopped here so it does not keep running after the
                // test.
                ProxyServer.stop()
            }
        }
        dir.deleteRecursively()
        Unit
    }
}

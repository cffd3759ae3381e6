/*
 * Runs a JDK HttpServer on a free loopback port that serves generated audio bytes with
 * partial-content answers, and builds FragmentCache instances pointed at it. Tests read requests
 * to see which ranges were asked for, data to get the expected bytes, and url to address a path.
 * close stops the server immediately.
 */
package com.norvitix.lib.media.cache

import com.norvitix.lib.media.cache.http.ContentTypePredicate
import com.norvitix.lib.media.cache.http.ContentTypeResolver
import com.norvitix.lib.media.cache.source.FragmentCache
import com.norvitix.lib.media.cache.source.RequestFactory
import com.norvitix.lib.media.cache.source.SongListStateHolder
import com.norvitix.lib.media.cache.storage.LruCacheEvictor
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.HttpRequestBuilder
import java.io.File
import java.net.InetSocketAddress
import java.util.Collections

/**
 * A drive stand-in on 127.0.0.1 for the cache and proxy tests: `/s1`, `/s2`, `/s3` are 1000-byte
 * audio files that honour `Range`, `/json` answers an error page as JSON, anything else is 404.
 * Every request's path and Range header is recorded.
 */
class LoopbackUpstream : AutoCloseable {
    /**
     * Each entry is the path, a space and the Range header, or the text "null" when none was sent,
     * e.g. "/s1 bytes=200-". The list is synchronized because the server handler adds to it while
     * the test thread reads it.
     */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /**
     * Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /**
     * Deterministic per path: byte i is (i * 7 + the path's hash code) & 0xff. "/s1", "/s2" and
     * "/s3" differ only in the last character, so their hash codes, and thus every byte, differ,
     * and a mixed-up file fails the content checks.
     */
    fun data(path: String) = ByteArray(1000) { ((it * 7 + path.hashCode()) and 0xff).toByte() }

    init {
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val range = ex.requestHeaders.getFirst("Range")
            requests.add("$path $range")
            when {
                path == "/json" -> {
                    // Status 200 with a JSON body, so only the content-type check can reject it.
                    val body = """{"error":"quota"}""".toByteArray()
                    ex.responseHeaders.add("Content-Type", "application/json")
                    ex.sendResponseHeaders(200, body.size.toLong())
                    ex.responseBody.use { it.write(body) }
                }
                path.matches(Regex("/s\\d")) -> {
                    val data = data(path)
                    ex.responseHeaders.add("Content-Type", "audio/mpeg")
                    if (range == null) {
                        ex.sendResponseHeaders(200, data.size.toLong())
                        ex.responseBody.use { it.write(data) }
                    } else {
                        // Parses only the "bytes=a-b" and "bytes=a-" forms: "bytes=300-999" gives
                        // 300..999, and "bytes=200-" gives 200 to the last byte.
                        val (from, to) = range.removePrefix("bytes=").split("-")
                        val start = from.toInt()
                        // The end is clamped to the last byte, 999.
                        val end = minOf(to.toIntOrNull() ?: (data.size - 1), data.size - 1)
                        ex.responseHeaders.add("Content-Range", "bytes $start-$end/${data.size}")
                        // The length is end - start + 1, e.g. 800 for 200..999.
                        ex.sendResponseHeaders(206, (end - start + 1).toLong())
                        // A failed write is swallowed, so a client that stops reading early does
                        // not make the handler throw.
                        runCatching { ex.responseBody.use { it.write(data, start, end - start + 1) } }
                    }
                }
                else -> {
                    // A length of -1 tells HttpServer the response has no body.
                    ex.sendResponseHeaders(404, -1)
                    ex.close()
                }
            }
        }
        server.start()
    }

    fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /** A block cache of 100-byte blocks in [dir] that fetches from this server. */
    fun cache(dir: File, client: HttpClient, evictor: LruCacheEvictor = LruCacheEvictor(1_000_000)): FragmentCache =
        FragmentCache.Builder()
            .cachePath(File(dir, "file").path)
            .evictor(evictor)
            .blockSize(100)
            .downloader(
                SongListStateHolder(
                    client,
                    ContentTypeResolver { type, _ -> type },
                    ContentTypePredicate { !it.contains("json") && !it.contains("text") },
                    object : RequestFactory {
                        // The resolver above hands back the response type unchanged, and the
                        // predicate refuses any type containing "json" or "text"; this factory
                        // returns null for every URL.
                        override suspend fun buildRequest(url: String, requestHeaders: Map<String, String>, start: Long, end: Long): HttpRequestBuilder? = null
                    },
                )
            )
            .build()

    /**
     * stop(0) closes at once, without waiting for open exchanges.
     */
    override fun close() = server.stop(0)

    companion object {
        // A fresh ktor client on the OkHttp engine; callers close it with use.
        fun client() = HttpClient(OkHttp)
    }
}

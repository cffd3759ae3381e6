/*
 * Runs a loopback HTTP server that streams media for the player. proxyUrl registers a cache holder
 * under a numeric id and encodes the upstream URL in the query. The accept loop gives each
 * connection its own coroutine, and serve turns the request's Range into a fetch on that holder,
 * writing status and headers through a ResponseSink before streaming the body. Start, stop and
 * restart share one mutex, and the holder registry and port survive restarts.
 */
package com.norvitix.lib.net.proxy.server

import com.norvitix.lib.base.common.registry.LibRegistry
import com.norvitix.lib.media.cache.error.CacheHttpException
import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.source.ResponseSink
import com.norvitix.lib.remote.client.api.ClientApiException
import com.norvitix.lib.server.http.io.TimedByteReadChannel
import com.norvitix.lib.server.http.request.HttpRequestHandler
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.ServerSocket
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.writeFully
import io.ktor.utils.io.writeStringUtf8
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The local HTTP server on 127.0.0.1 that the player streams from. A proxy URL names a media
 * cache ([ArgsHolder]) and the upstream URL; each request's `Range` is answered by that cache,
 * from disk or from the drive (with the drive's headers, added by the cache's request factory).
 * `GET /ping` answers `pong`.
 */
object ProxyServer {

    private const val TAG = "ProxyServer"
    /**
     * SupervisorJob keeps one failed connection from cancelling the accept loop or other
     * connections.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serialises start, stop and restart so two callers never bind two sockets.
     */
    private val lock = Mutex()
    private val holders = ConcurrentHashMap<Int, ArgsHolder>()
    /**
     * Two maps give each holder one stable id and let a request's `h` parameter find the holder
     * again; entries are kept for the life of the process.
     */
    private val ids = ConcurrentHashMap<ArgsHolder, Int>()
    private val nextId = AtomicInteger(1)

    private var selector: SelectorManager? = null
    private var server: ServerSocket? = null
    private var acceptJob: Job? = null

    /** The bound port, 0 while stopped. Kept across [restart] so earlier URLs stay valid. */
    @Volatile
    var port: Int = 0
        private set

    /** Starts the server if it is not running and returns its port. */
    suspend fun start(): Int = lock.withLock { startLocked() }

    private suspend fun startLocked(): Int {
        if (server != null) return port
        val sel = SelectorManager(Dispatchers.IO)
        // The previous port is tried first, so URLs handed out before a restart keep working.
        // A socket closed just before may hold the port for a moment, so the bind is tried a few times.
        var socket: ServerSocket? = null
        // One try on a fresh start; when reusing a port, up to 20 tries 50 ms apart, about one
        // second.
        for (attempt in 0 until (if (port == 0) 1 else 20)) {
            socket = runCatching { aSocket(sel).tcp().bind("127.0.0.1", port) { reuseAddress = true } }.getOrNull()
            if (socket != null) break
            delay(50)
        }
        // Falls back to any free port, which changes the URLs from then on.
        if (socket == null) socket = aSocket(sel).tcp().bind("127.0.0.1", 0)
        selector = sel
        server = socket
        port = (socket.localAddress as InetSocketAddress).port
        acceptJob = scope.launch {
            while (true) {
                // Accept fails once stop closes the socket, which ends the loop.
                val client = runCatching { socket.accept() }.getOrNull() ?: break
                scope.launch { handle(client) }
            }
        }
        return port
    }

    /** Stops the server; the port number is kept for the next start. */
    suspend fun stop() = lock.withLock { stopLocked() }

    /**
     * Close failures are ignored, so the references are always cleared and a later start binds
     * anew.
     */
    private fun stopLocked() {
        acceptJob?.cancel()
        runCatching { server?.close() }
        runCatching { selector?.close() }
        acceptJob = null
        server = null
        selector = null
    }

    suspend fun restart() {
        // Stop and start run under one lock hold, so no other start can slip in between.
        lock.withLock {
            stopLocked()
            startLocked()
        }
    }

    /** True when the server answers `/ping` within two seconds. */
    suspend fun ping(): Boolean {
        // Port is read once, so a concurrent restart cannot change it mid-check.
        val p = port
        if (p == 0 || server == null) return false
        return withTimeoutOrNull(2000) {
            runCatching {
                SelectorManager(Dispatchers.IO).use { sel ->
                    aSocket(sel).tcp().connect("127.0.0.1", p).use { s ->
                        val w = s.openWriteChannel(autoFlush = true)
                        w.writeStringUtf8("GET /ping HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n")
                        val r = TimedByteReadChannel(s.openReadChannel(), 2000)
                        // Only the status line is read; any 200 status counts as alive, and a
                        // timeout or error gives false.
                        r.readLine()?.contains(" 200 ") == true
                    }
                }
            }.getOrDefault(false)
        } ?: false
    }

    /** The proxy URL for [url] served through [holder], with [fileName] as its path. */
    suspend fun proxyUrl(holder: ArgsHolder, url: String, fileName: String): Result<String> = runCatching {
        val p = try {
            start()
        } catch (e: Exception) {
            // A start failure becomes a ClientApiException with 503 inside the returned Result.
            throw ClientApiException(503, "proxy server could not start: ${e.message}", e)
        }
        // The holder is stored under the new id inside computeIfAbsent, so the id is registered
        // before any URL carrying it is returned.
        val id = ids.computeIfAbsent(holder) { h -> nextId.getAndIncrement().also { holders[it] = h } }
        // Each path segment is encoded with slashes kept, and the `+` that URLEncoder writes for
        // spaces becomes `%20`: `My Song.mp3` gives `My%20Song.mp3`.
        val path = fileName.split('/').joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        val slash = if (path.startsWith("/")) "" else "/"
        "http://127.0.0.1:$p$slash$path?h=$id&url=${URLEncoder.encode(url, "UTF-8")}"
    }

    private suspend fun handle(socket: Socket) {
        // Output is buffered and flushed in finally, apart from the flushes serve makes itself.
        val out = socket.openWriteChannel(autoFlush = false)
        try {
            val request = HttpRequestHandler(TimedByteReadChannel(socket.openReadChannel(), 15000))
            request.readRequest()
            if (request.path == "/ping") {
                out.writeStringUtf8(HttpRequestHandler.statusText(200, "pong"))
                return
            }
            if (request.method != "GET" && request.method != "HEAD") {
                out.writeStringUtf8(HttpRequestHandler.statusText(405))
                return
            }
            // A missing, non-numeric or unknown `h` id, or no `url`, gives 404.
            val holder = request.param("h")?.toIntOrNull()?.let { holders[it] }
            val url = request.param("url")
            if (holder == null || url.isNullOrEmpty()) {
                out.writeStringUtf8(HttpRequestHandler.statusText(404))
                return
            }
            serve(holder, url, request, out)
        } catch (e: Exception) {
            // Any failure that escapes serve becomes 400, and the write itself may fail on a
            // broken connection.
            runCatching { out.writeStringUtf8(HttpRequestHandler.statusText(400, e.message ?: "bad request")) }
        } finally {
            // Always runs, so every connection is closed after one response.
            runCatching { out.flushAndClose() }
            runCatching { socket.close() }
        }
    }

    /**
     * The upstream URL inside one of this server's own proxy URLs (its `url` parameter), or null
     * for any other URL. A cache asked to fill itself from a proxy URL fills the upstream entry the
     * player reads instead of keeping a second copy under the proxy URL.
     */
    fun upstreamOf(url: String): String? {
        val p = port
        // Only URLs on the current port are recognised; a proxy URL from before a port change
        // returns null.
        if (p == 0 || !url.startsWith("http://127.0.0.1:$p/")) return null
        val query = url.substringAfter('?', "")
        return query.split('&').firstOrNull { it.startsWith("url=") }
            ?.let { java.net.URLDecoder.decode(it.removePrefix("url="), "UTF-8") }
    }

    /** Parses `bytes=a-b`, `bytes=a-` into (start, length or -1); null for none or other forms. */
    internal fun parseRange(value: String?): Pair<Long, Long>? {
        // `bytes=100-199` gives (100, 100) and `bytes=100-` gives (100, -1). Suffix ranges such as
        // `bytes=-500` do not match and are served as the whole file, and only the first range of
        // a list is read.
        val m = value?.let { Regex("""bytes\s*=\s*(\d+)-(\d*)""").find(it) } ?: return null
        val start = m.groupValues[1].toLong()
        val end = m.groupValues[2].toLongOrNull()
        if (end != null && end < start) return null
        return start to (if (end == null) -1L else end - start + 1)
    }

    /**
     * Thrown after HEAD headers to stop the fetch without a body.
     */
    private class HeadersSent : RuntimeException()

    private suspend fun serve(holder: ArgsHolder, url: String, request: HttpRequestHandler, out: ByteWriteChannel) {
        val range = parseRange(request.header("Range"))
        val head = request.method == "HEAD"
        /**
         * Tells the error branches whether a status line can still be written.
         */
        var sent = false
        val sink = object : ResponseSink {
            override suspend fun onHeaders(code: Int, contentType: String?, start: Long, end: Long, total: Long) {
                val sb = StringBuilder()
                // 206 only when the player asked for a range and the total is known; otherwise
                // 200, even for a range.
                val partial = range != null && total >= 0
                sb.append(if (partial) "HTTP/1.1 206 Partial Content\r\n" else "HTTP/1.1 200 OK\r\n")
                sb.append("Content-Type: ").append(contentType ?: "application/octet-stream").append("\r\n")
                sb.append("Accept-Ranges: bytes\r\n")
                if (partial) sb.append("Content-Range: bytes $start-$end/$total\r\n")
                // Omitted when the last byte is unknown, and the body then ends when the
                // connection closes. Bytes 100 to 199 give 100.
                if (end >= 0) sb.append("Content-Length: ").append(end - start + 1).append("\r\n")
                sb.append("Connection: close\r\n\r\n")
                out.writeStringUtf8(sb.toString())
                // Headers go out at once, before the first body byte arrives from disk or the
                // drive.
                out.flush()
                sent = true
                if (head) throw HeadersSent()
            }

            override suspend fun onData(buffer: ByteArray, offset: Int, length: Int) {
                // The third argument is an end index, hence offset + length.
                out.writeFully(buffer, offset, offset + length)
                // Sent at once, so the player starts decoding before a whole block has arrived.
                out.flush()
            }
        }
        try {
            // No range means start 0 with length -1, and the player's own headers are not passed
            // on.
            val response = holder.fetch(url, range?.second ?: -1L, emptyMap(), LibRegistry.client, range?.first ?: 0L)
            if (response == null) {
                out.writeStringUtf8(HttpRequestHandler.statusText(404))
                return
            }
            response.writeTo(sink)
        } catch (_: HeadersSent) {
        } catch (e: CacheHttpException) {
            // After the headers the player only sees the connection end early.
            if (!sent) out.writeStringUtf8(HttpRequestHandler.statusText(e.code, e.message ?: ""))
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrown so coroutine cancellation still propagates.
            throw e
        } catch (e: Exception) {
            // Unexpected failures become 502 while no header has been sent.
            if (!sent) out.writeStringUtf8(HttpRequestHandler.statusText(502, e.message ?: "proxy error"))
        }
    }
}

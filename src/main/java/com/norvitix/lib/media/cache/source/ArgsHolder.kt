/*
 * Declares what a media cache offers the player side: listeners for finished entries, cache state
 * by URL, background warm-up tasks, lazy range reads, and a default proxy URL built by
 * ProxyServer. fetch returns a CacheResponse that does nothing until consumed. The consumer
 * supplies a ResponseSink, and the cache answers with one onHeaders call before the body chunks.
 * readBody is a consumer that keeps no bytes, for callers that only need the data pulled through
 * the cache.
 */
package com.norvitix.lib.media.cache.source

import com.norvitix.lib.media.cache.data.CacheTask
import com.norvitix.lib.net.proxy.server.ProxyServer
import io.ktor.client.HttpClient

/**
 * A media cache as the player side sees it: answers byte ranges of media URLs (from disk or the
 * upstream), warms entries in the background, and hands out local proxy URLs that serve it.
 */
interface ArgsHolder {

    /** Told when an entry has every block on disk; [url] is the entry's key ([alternateContent]). */
    interface Listener {
        fun onCacheFinished(holder: ArgsHolder, url: String)
    }

    fun addListener(listener: Listener)

    fun removeListener(listener: Listener)

    /** True when the whole body of [url] is on disk. */
    fun isCached(url: String): Boolean

    /** The cache key of [url]; equals the key passed to [Listener.onCacheFinished]. */
    fun alternateContent(url: String): String

    /**
     * A task that caches the first [limit] bytes of [url] (all of it when negative) when started,
     * or null when this cache keeps nothing on disk.
     */
    fun startCache(url: String, limit: Int, headers: Map<String, String>, client: HttpClient): CacheTask?

    /**
     * The bytes of [url] from [start], [length] bytes long (to the end when negative), read when
     * the returned response is consumed.
     */
    fun fetch(
        url: String,
        length: Long,
        headers: Map<String, String>,
        client: HttpClient? = null,
        start: Long = 0,
    ): CacheResponse?

    /**
     * The loopback URL at which the local proxy serves [url] through this cache; [fileName] (for
     * example "/42.flac") becomes its path so the player sees the right extension.
     */
    suspend fun getProxyUrl(url: String, fileName: String): Result<String> =
        ProxyServer.proxyUrl(this, url, fileName)
}

/**
 * Receives a cache answer: the status line data first, then the body bytes. [end] is the last
 * byte (inclusive) and [total] the file size; both are -1 when the upstream did not tell.
 */
interface ResponseSink {
    suspend fun onHeaders(code: Int, contentType: String?, start: Long, end: Long, total: Long)
    /**
     * Only buffer[offset, offset + length) is valid, and only during the call; FragmentCache
     * reuses its buffers.
     */
    suspend fun onData(buffer: ByteArray, offset: Int, length: Int)
}

/**
 * A pending cache answer; nothing is read until [writeTo] or [readBody] runs it.
 */
class CacheResponse internal constructor(
    private val producer: suspend (ResponseSink) -> Unit,
) {
    /** Streams the answer into [sink]. Errors before the headers are CacheHttpExceptions. */
    suspend fun writeTo(sink: ResponseSink) = producer(sink)

    /** Reads the whole answer through the cache and returns the number of body bytes. */
    suspend fun readBody(): Long {
        // Sums the body bytes over all onData calls. Each writeTo runs the producer afresh, so
        // reading one response twice serves it twice.
        var count = 0L
        writeTo(object : ResponseSink {
            // Status and range are ignored; only the body size matters here.
            override suspend fun onHeaders(code: Int, contentType: String?, start: Long, end: Long, total: Long) {}
            override suspend fun onData(buffer: ByteArray, offset: Int, length: Int) {
                // The bytes are dropped, while FragmentCache still stores the blocks as they pass.
                count += length
            }
        })
        return count
    }
}

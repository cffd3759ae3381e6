/*
 * Serves byte ranges straight from the upstream without storing anything. fetch returns a lazy
 * CacheResponse whose writer asks the downloader for the range and copies the body into the sink.
 * The cache-state methods report nothing cached and start no task.
 */
package com.norvitix.lib.media.cache.source

import com.norvitix.lib.media.cache.data.CacheTask
import com.norvitix.lib.media.cache.error.CacheHttpException
import io.ktor.client.HttpClient
import io.ktor.utils.io.readAvailable

/**
 * The cache for files too large to keep: nothing goes to disk, every range is read from the
 * upstream through [downloader] and passed on as it arrives.
 */
class NetworkCache(private val downloader: SongListStateHolder) : ArgsHolder {

    override fun addListener(listener: ArgsHolder.Listener) {}

    override fun removeListener(listener: ArgsHolder.Listener) {}

    override fun isCached(url: String): Boolean = false

    override fun alternateContent(url: String): String = url

    override fun startCache(url: String, limit: Int, headers: Map<String, String>, client: HttpClient): CacheTask? = null

    override fun fetch(
        url: String,
        length: Long,
        headers: Map<String, String>,
        client: HttpClient?,
        start: Long,
    ): CacheResponse = CacheResponse { sink ->
        val end = if (length < 0) -1L else start + length - 1
        downloader.download(url, headers, start, end, client) { resp ->
            val total = resp.totalLength
            // A partial answer must begin at the asked byte, or the bytes would be misplaced. A
            // 206 whose Content-Range could not be parsed reports start 0, so it passes only for
            // start 0.
            if (resp.rangeStart != start && resp.code == 206) {
                throw CacheHttpException(502, "upstream answered range from ${resp.rangeStart}, asked $start")
            }
            // A 200 answer to a range request is the whole file: skip to the asked start.
            var skip = if (resp.code == 200) start else 0L
            // Last byte to send, clamped to the file: asked end 149 of a 120-byte file gives 119.
            // With neither end nor total known it stays -1, and the body is copied until it ends.
            val last = when {
                end >= 0 && total >= 0 -> minOf(end, total - 1)
                end >= 0 -> end
                total >= 0 -> total - 1
                else -> -1L
            }
            // Checked before any header is written, so the error can still become the response
            // status.
            if (total >= 0 && start >= total) throw CacheHttpException(416, "range start $start past $total")
            // Reports 206 whenever the caller asked for a range, even when the upstream answered
            // 200 with the whole file.
            sink.onHeaders(if (resp.code == 206 || start > 0 || end >= 0) 206 else 200, resp.contentType, start, last, total)
            // Bytes still owed to the sink; with no known last byte the loop runs until
            // readAvailable reports end of input.
            var left = if (last >= 0) last - start + 1 else Long.MAX_VALUE
            val buf = ByteArray(64 * 1024)
            while (left > 0) {
                val n = resp.channel.readAvailable(buf, 0, buf.size)
                if (n < 0) break
                var off = 0
                var count = n
                // Drops the leading bytes of a 200 body one buffer at a time: with start 100, a
                // first read of 64 bytes skips all 64 and the next read skips 36 more.
                if (skip > 0) {
                    val s = minOf(skip, n.toLong()).toInt()
                    skip -= s
                    off = s
                    count = n - s
                }
                // Never passes on more than left, so an upstream body longer than the range is cut
                // at last.
                val take = minOf(count.toLong(), left).toInt()
                if (take > 0) sink.onData(buf, off, take)
                left -= take
            }
        }
    }
}

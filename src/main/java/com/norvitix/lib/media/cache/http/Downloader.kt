package com.norvitix.lib.media.cache.http

import io.ktor.client.HttpClient
import io.ktor.utils.io.ByteReadChannel

/**
 * Opens a byte range of an upstream URL for the media cache.
 */
interface Downloader {
    /**
     * Requests bytes [start]..[end] (inclusive; a negative end means to the end) of [url] and runs
     * [block] with the open response; the connection is closed when [block] returns. [client]
     * replaces the downloader's own client when given. Fails with a
     * [com.norvitix.lib.media.cache.error.CacheHttpException] for an error status or a body that is
     * not media.
     */
    suspend fun <T> download(
        url: String,
        headers: Map<String, String>,
        start: Long,
        end: Long,
        client: HttpClient?,
        block: suspend (DownloadResponse) -> T,
    ): T
}

/**
 * An open upstream response. [rangeStart] is the offset of the first body byte in the file (0 for
 * a 200 answer), [totalLength] the whole file size or -1 when the upstream did not say.
 */
class DownloadResponse(
    val code: Int,
    val contentType: String?,
    val rangeStart: Long,
    val contentLength: Long,
    val totalLength: Long,
    val channel: ByteReadChannel,
)

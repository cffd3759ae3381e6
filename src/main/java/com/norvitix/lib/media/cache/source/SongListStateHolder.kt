/*
 * Performs the upstream HTTP read behind the media caches. download builds the request, checks
 * status and media type, and works out where the returned bytes sit in the file. It then hands a
 * DownloadResponse to the caller's block while the response is still open, and NetworkCache reads
 * the body inside that block.
 */
package com.norvitix.lib.media.cache.source

import com.norvitix.lib.media.cache.error.CacheHttpException
import com.norvitix.lib.media.cache.http.ComposableLambdas
import com.norvitix.lib.media.cache.http.ContentTypePredicate
import com.norvitix.lib.media.cache.http.ContentTypeResolver
import com.norvitix.lib.media.cache.http.DownloadResponse
import com.norvitix.lib.media.cache.http.Downloader
import com.norvitix.lib.media.cache.http.RangeHeaders
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import java.io.IOException

/**
 * The upstream side of the media cache: builds each ranged request with the [RequestFactory]
 * (the drive's URL and headers), sends it with [client], fixes the content type with
 * [contentTypeResolver] and refuses bodies that [binaryChecker] does not take for media.
 */
class SongListStateHolder(
    private val client: HttpClient,
    private val contentTypeResolver: ContentTypeResolver,
    private val binaryChecker: ContentTypePredicate<String>,
    private val requestFactory: RequestFactory,
) : Downloader {

    override suspend fun <T> download(
        url: String,
        headers: Map<String, String>,
        start: Long,
        end: Long,
        client: HttpClient?,
        block: suspend (DownloadResponse) -> T,
    ): T {
        // Without a factory request, the URL is requested as given with the caller's headers and,
        // when RangeHeaders gives one, a Range header.
        val builder = requestFactory.buildRequest(url, headers, start, end) ?: HttpRequestBuilder().apply {
            url(url)
            headers.forEach { (k, v) -> this.headers[k] = v }
            RangeHeaders.build(start, end)?.let { this.headers[HttpHeaders.Range] = it }
        }
        // A client passed per call overrides the one given at construction.
        val http = client ?: this.client
        try {
            // The block runs inside execute, so the body channel must be consumed before it
            // returns; ktor releases the response afterwards.
            return http.prepareRequest(builder).execute { response ->
                val code = response.status.value
                // Any status outside 2xx fails with that same code, before the body is touched.
                if (code !in 200..299) {
                    throw CacheHttpException(code, "upstream answered $code for $url")
                }
                val rawType = response.headers[HttpHeaders.ContentType] ?: "application/octet-stream"
                // Parameters are stripped before resolving, so `audio/mpeg; charset=x` is resolved
                // as `audio/mpeg`, together with Content-Disposition.
                val type = contentTypeResolver.resolve(
                    rawType.substringBefore(';').trim(),
                    response.headers[HttpHeaders.ContentDisposition],
                )
                if (!binaryChecker.test(type)) {
                    throw CacheHttpException(502, "upstream sent $type instead of media for $url")
                }
                // -1 when Content-Length is missing or not a number.
                val length = response.headers[HttpHeaders.ContentLength]?.toLongOrNull() ?: -1L
                var rangeStart = 0L
                // A 200 body is the whole file, so its length is the total. A 206 takes start and
                // total from Content-Range, and a 206 without one keeps start 0 and total -1.
                var total = if (code == 200) length else -1L
                if (code == 206) {
                    parseContentRange(response.headers[HttpHeaders.ContentRange])?.let { (s, t) ->
                        rangeStart = s
                        total = t
                    }
                }
                block(DownloadResponse(code, type, rangeStart, length, total, response.bodyAsChannel()))
            }
        } catch (e: CacheHttpException) {
            // Kept ahead of the IOException branch so a status error reaches the caller unchanged.
            throw e
        } catch (e: IOException) {
            // Other IO failures are converted with the TYPE_OPEN kind.
            throw ComposableLambdas.fromIOException(e, ComposableLambdas.TYPE_OPEN)
        }
    }

    companion object {
        /** Parses `bytes a-b/total` into (a, total); total is -1 for `*`. */
        internal fun parseContentRange(value: String?): Pair<Long, Long>? {
            val m = value?.let { Regex("""bytes\s+(\d+)-(\d+)/(\d+|\*)""").find(it) } ?: return null
            val total = m.groupValues[3].toLongOrNull() ?: -1L
            return m.groupValues[1].toLong() to total
        }
    }
}

/*
 * Hook through which a drive supplies the real upstream request for a ranged read of a media URL.
 */
package com.norvitix.lib.media.cache.source

import io.ktor.client.request.HttpRequestBuilder

/**
 * Builds the upstream request for a byte range of a media URL (adds the drive's URL, method and
 * headers). [end] is inclusive, negative for "to the end". A null answer lets the downloader
 * request the URL as it is.
 */
interface RequestFactory {
    suspend fun buildRequest(url: String, requestHeaders: Map<String, String>, start: Long, end: Long): HttpRequestBuilder?
}

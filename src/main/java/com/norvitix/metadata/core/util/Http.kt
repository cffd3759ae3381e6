/*
 * Downloads a URL with Ktor and streams the response body into a MetadataReader. request builds a
 * GET statement through downLoadFile, which can limit the download to the first requestSize bytes
 * with a Range header. It then runs the statement, throws HttpException for any status outside
 * 200..299, and reads the body as a channel. The total length passed to the reader comes from
 * Content-Range or Content-Length. The channel is cancelled once reading ends, so no more body is
 * fetched.
 */
package com.norvitix.metadata.core.util

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.source.ChannelSource
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentLength
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel

object Http {

    @JvmOverloads
    suspend fun request(
        url: String,
        httpClient: HttpClient,
        reader: MetadataReader,
        requestSize: Int = -1,
        properties: ReaderProperties
    ): MetadataInfo? {
        val statement = downLoadFile(url, httpClient, requestSize)
        // execute keeps the response open only inside this block, so all reading has to finish
        // here.
        return statement.execute { response ->
            if (response.status.value !in 200 .. 299) {
                throw HttpException(response.status.value)
            }
            val channel = response.body<ByteReadChannel>()
            try {
                // The total from Content-Range takes priority over Content-Length; if neither
                // header gives a usable length, the caller's sourceLength is kept.
                reader.read(ChannelSource(channel), properties.copy(sourceLength = getTotalLength(response) ?: properties.sourceLength)) as MetadataInfo?
            } finally {
                // This runs even when read throws, so the unread rest of the body stops streaming.
                channel.cancel()
            }
        }
    }

    suspend fun downLoadFile(
        url: String,
        httpClient: HttpClient,
        requestSize: Int,
    ): HttpStatement {
        return downLoadFile(url, httpClient, block = {
            if (requestSize > 0) {
                // Range ends are inclusive, so requestSize 1024 asks for bytes 0-1023; zero or a
                // negative value sends no Range header.
                headers["Range"] = "bytes=0-${requestSize - 1}"
            }
        })
    }

    suspend fun downLoadFile(
        url: String,
        httpClient: HttpClient,
        block: HttpRequestBuilder.() -> Unit
    ): HttpStatement {
        val requestBuilder = HttpRequestBuilder().apply {
            url(url)
            headers.remove(HttpHeaders.Accept)
            headers[HttpHeaders.Accept] = "*/*"
            headers.remove(HttpHeaders.AcceptEncoding)
            // request the raw, uncompressed bytes
            headers[HttpHeaders.AcceptEncoding] = "identity"
            headers["request-from"] = "metadata-reader"

            // block runs after the default headers, so it can override them, but before method is
            // set, so the request is always a GET.
            block()

            method = HttpMethod.Get
        }
        return HttpStatement(requestBuilder, httpClient)
    }

    fun getTotalLength(response: HttpResponse) : Long? {
        val contentRangeTotalLength = getContentRangeTotalLength(response)
        if (contentRangeTotalLength != null) return contentRangeTotalLength
        // In a ranged response this would only be the part's length, which is why Content-Range is
        // tried first.
        return response.contentLength()
    }

    private fun getContentRangeTotalLength(response: HttpResponse): Long? {
        val contentRangeHeader = response.headers["Content-Range"] ?: return null
        // For "bytes 0-1023/5000" this gives 5000; an unknown total such as "*" fails to parse and
        // yields null.
        val totalString = contentRangeHeader.substringAfterLast("/")
        return try {
            totalString.toLong().takeIf { it >= 0 }
        } catch (e: NumberFormatException) {
            null
        }
    }
}

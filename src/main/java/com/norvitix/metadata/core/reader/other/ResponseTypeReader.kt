/*
 * Reads audio metadata from a remote URL by checking the response's Content-Type first. The
 * execute block requires a 2xx status and an "audio" main type. A FLAC body is parsed straight
 * from the open response stream. Any other audio subtype is returned as a string, and the let
 * block then passes the URL to the WAV, MP3 or MP4 reader, which makes its own request.
 */
package com.norvitix.metadata.core.reader.other

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.reader.flac.FlacReader
import com.norvitix.metadata.core.reader.mp3.Mp3MetadataReader
import com.norvitix.metadata.core.reader.mp4.Mp4Reader
import com.norvitix.metadata.core.reader.wav.WavReader
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.http.contentLength
import io.ktor.http.contentType
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel

class ResponseTypeReader: MetadataReader {

    override suspend fun read(metaSource: MetaSource, properties: ReaderProperties): Any {
        // Only remote URLs are handled, so every local source is rejected.
        throw IllegalArgumentException("ResponseTypeReader not support local")
    }

    override suspend fun read(url: String, httpClient: HttpClient, properties: ReaderProperties): Any {
        return request(url, httpClient, properties)
    }

    private suspend fun request(url: String, httpClient: HttpClient, properties: ReaderProperties): Any {
        // The block yields either a MetadataInfo (FLAC) or the subtype String, and the let below
        // sorts out which.
        return Http.downLoadFile(url, httpClient, 1048576).execute { response ->
            if (response.status.value !in 200..299) {
                throw HttpException(response.status.value)
            }

            val channel = response.body<ByteReadChannel>()
            try {
                val contentType = response.contentType()
                // A missing Content-Type makes contentType null, which falls through to the else
                // branch and throws.
                if (contentType?.contentType == "audio") {
                    when(contentType.contentSubtype) {
                        "flac" -> {
                            // The Content-Length header replaces sourceLength when the server
                            // sends one; otherwise the caller's value is kept.
                            FlacReader().read(ChannelSource(channel), properties.copy(sourceLength = response.contentLength() ?: properties.sourceLength))
                        }

                        // Other subtypes are handed back so a matching reader can fetch the url itself
                        else -> {
                            contentType.contentSubtype
                        }
                    }
                } else {
                    throw IllegalArgumentException("not support content type: $contentType")
                }
            } finally {
                // This runs on success, on an exception, or after only the subtype was taken, so
                // the rest of the body is not read from this response.
                channel.cancel()
            }
        }.let {
            if (it is MetadataInfo) {
                return@let it
            }
            // The cast holds because the block returns only MetadataInfo or the subtype String;
            // for example, "audio/mpeg" gives "mpeg", which goes to Mp3MetadataReader.
            return@let when (it as String) {
                "wav", "x-wav" -> {
                    WavReader().read(url, httpClient, properties)
                }

                "mp3", "mpeg" -> {
                    Mp3MetadataReader().read(url, httpClient, properties)
                }

                "x-m4a" -> {
                    Mp4Reader().read(url, httpClient, properties)
                }

                else -> {
                    throw IllegalArgumentException("not support content type: $it")
                }
            }
        }
    }
}

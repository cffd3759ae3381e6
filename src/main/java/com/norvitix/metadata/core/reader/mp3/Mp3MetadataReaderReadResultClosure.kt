/*
 * Reads the start of an HTTP response body to fill the metadata tag from an ID3v2 tag and to find
 * the first MPEG frame header, which is stored in mpegFrameHeader on both paths. Returns true only
 * when the ID3v2 helper reports success.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import java.util.concurrent.atomic.AtomicReference

internal class Mp3MetadataReaderReadResultClosure(
    private val readerProperties: AtomicReference<ReaderProperties?>,
    private val properties: ReaderProperties,
    private val metadataInfo: MetadataInfo,
    private val mpegFrameHeader: AtomicReference<MPEGFrameHeader?>
) : suspend (HttpResponse) -> Boolean {

    override suspend fun invoke(response: HttpResponse): Boolean {
        if (response.status.value !in 200..299) {
            throw HttpException(response.status.value)
        }
        val readChannel: ByteReadChannel = response.body()

        // When a total length is known, a copy of properties with that sourceLength replaces the
        // shared value. Otherwise the shared value is left as is and must already be non-null for
        // the !! reads below.
        val contentLength = Http.getTotalLength(response)
        if (contentLength != null) {
            readerProperties.set(
                properties.copy(
                    sourceLength = contentLength
                )
            )
        }
        val source = ChannelSource(readChannel)
        val byteArray = source.readByteArray(3)
        // On success, the frame search runs on the same source, after whatever the helper has
        // read.
        if (ID3V2Helper.readId3v2(byteArray, source, metadataInfo.tag, readerProperties.get()!!)) {
            mpegFrameHeader.set(
                MPEGFrameHeader.findAndParseMpegFrameHeader(source,
                    readerProperties.get()!!.sourceLength
                )
            )
            readChannel.cancel()
            return true
        }
        // Without an ID3v2 tag the frame header is searched in the first bytes of the stream
        val restData = source.readByteArray(1000)
        // Prepends the three bytes already consumed, so 1003 bytes are searched from offset 0.
        mpegFrameHeader.set(
            MPEGFrameHeader.findAndParseMpegFrameHeader(byteArray + restData, readerProperties.get()!!.sourceLength, 0L)
        )
        // Cancelling the channel drops the rest of the body, because only its start is parsed.
        readChannel.cancel()
        return false
    }
}

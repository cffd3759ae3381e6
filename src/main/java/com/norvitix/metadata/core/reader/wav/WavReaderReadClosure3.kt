/*
 * Reads WAV chunks from an HTTP response that starts partway into the file, until the known source
 * length is reached or both a LIST-type and an ID3-type chunk have been seen. It shares the
 * readList and readId3 flags and the readerProperties reference with its caller, and relies on
 * readerProperties being non-null already, as the new-position closure sets it.
 */
package com.norvitix.metadata.core.reader.wav

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import java.util.concurrent.atomic.AtomicReference

internal class WavReaderReadClosure3(
    private val newPosition: Long,
    private val readerProperties: AtomicReference<ReaderProperties?>,
    private val reader: WavReader,
    private val metadataInfo: MetadataInfo,
    private val readList: AtomicReference<Boolean?>,
    private val readId3: AtomicReference<Boolean?>,
) : suspend (HttpResponse) -> Unit {

    override suspend fun invoke(response: HttpResponse) {
        // Any status outside 2xx aborts before the body is read.
        if (response.status.value !in 200..299) throw HttpException(response.status.value)

        val channel = response.body<ByteReadChannel>()

        // Giving the source newPosition makes its position comparable with sourceLength in the
        // loop below.
        val source = ChannelSource(channel, newPosition)

        while (source.getPosition() < readerProperties.get()!!.sourceLength) {
            val pair = reader.readChunk(
                source,
                readerProperties.get()!!,
                metadataInfo,
                metadataInfo.streamInfo,
                false,
            )

            // Corrupt variants also count as found.
            if (pair.first == WavChunkType.LIST || pair.first == WavChunkType.CORRUPT_LIST) {
                readList.set(true)
            } else if (pair.first == WavChunkType.ID3 || pair.first == WavChunkType.CORRUPT_ID3_EARLY || pair.first == WavChunkType.CORRUPT_ID3_LATE) {
                readId3.set(true)
            }

            // A flag may already be true from an earlier pass, so one chunk of the other kind can
            // end the loop.
            if (readList.get() == true && readId3.get() == true) {
                break
            }
        }

        // Unread bytes are dropped whether the loop broke early or ran to the end.
        channel.cancel()
    }
}

/*
 * Handles the first HTTP response for a WAV source. It stores the reported total length in
 * readerProperties, checks the header, and then walks chunks from the start. Along the way it sets
 * the shared LIST and ID3 flags and takes in FORMAT chunk info. It returns finish once both flags
 * are set, or the DATA chunk's end position when one is reached. It returns -1 if the length runs
 * out first. The resumed-read closure later reads readerProperties through the same reference.
 */
package com.norvitix.metadata.core.reader.wav

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataStreamInfo
import com.norvitix.metadata.core.reader.wav.chunk.WavChunkType
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import java.util.concurrent.atomic.AtomicReference

internal class WavReaderReadNewPositionClosure(
    private val readerProperties: AtomicReference<ReaderProperties?>,
    private val properties: ReaderProperties,
    private val reader: WavReader,
    private val metadataInfo: MetadataInfo,
    private val readList: AtomicReference<Boolean?>,
    private val readId3: AtomicReference<Boolean?>,
    private val finish: Long,
) : suspend (HttpResponse) -> Long {

    override suspend fun invoke(response: HttpResponse): Long {
        if (response.status.value !in 200..299) throw HttpException(response.status.value)

        val channel = response.body<ByteReadChannel>()

        val source = ChannelSource(channel)

        val sourceLen = Http.getTotalLength(response)

        // The configured length is kept when getTotalLength returns null.
        readerProperties.set(properties.copy(sourceLength = sourceLen ?: properties.sourceLength))

        // Runs on the same source before the loop, so chunk reads begin where the header check
        // leaves off.
        reader.checkHeader(source)

        // Stays -1 unless a DATA chunk is reached.
        var endPosition = -1L
        val streamInfo = metadataInfo.streamInfo
        while (source.getPosition() < readerProperties.get()!!.sourceLength) {
            // This passes properties, not the updated reference. It also passes the streamInfo
            // captured before the loop, even after a FORMAT chunk has replaced
            // metadataInfo.streamInfo.
            val pair = reader.readChunk(source, properties, metadataInfo, streamInfo, true)
            if (pair.first == WavChunkType.LIST || pair.first == WavChunkType.CORRUPT_LIST) {
                readList.set(true)
            } else if (pair.first == WavChunkType.ID3 || pair.first == WavChunkType.CORRUPT_ID3_EARLY || pair.first == WavChunkType.CORRUPT_ID3_LATE) {
                readId3.set(true)
            } else if (pair.first == WavChunkType.DATA) {
                // The cast assumes a DATA pair always carries DataWithType. No chunk after the
                // data is read here.
                val withType = pair.second!! as WavReader.DataWithType
                endPosition = withType.endPosition
                if (withType.isDstLikely) {
                    // Only formatType changes, on whatever streamInfo is current, possibly one a
                    // FORMAT chunk put in place.
                    metadataInfo.streamInfo.formatType = 0x2001
                }
                break
            } else if (pair.first == WavChunkType.FORMAT) {
                (pair.second as? MetadataStreamInfo)?.let { metadataInfo.streamInfo = it }
            }

            // With both flags set, finish is returned instead of a data end position.
            if (readList.get() == true && readId3.get() == true) {
                reader.cumDuration(metadataInfo)
                channel.cancel()
                return finish
            }
        }

        // Reached when DATA or the source end stopped the loop; cumDuration runs on both exit
        // paths.
        reader.cumDuration(metadataInfo)
        channel.cancel()

        return endPosition
    }
}

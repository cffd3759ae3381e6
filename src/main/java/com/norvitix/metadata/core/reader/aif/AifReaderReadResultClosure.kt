/*
 * Handles the first HTTP response of an AIFF read: it rejects non-2xx statuses, reads the FORM
 * header from the body, parses the chunks that follow and returns the value parseFormChunks gives
 * for the SSND end, paired with that header. The shared AtomicReference carries the properties,
 * with sourceLength set when the total length is known, to later handlers.
 */
package com.norvitix.metadata.core.reader.aif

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

internal class AifReaderReadResultClosure(
    private val readerProperties: AtomicReference<ReaderProperties?>,
    private val properties: ReaderProperties,
    private val reader: AifReader,
    private val metadataInfo: MetadataInfo
) : suspend (HttpResponse) -> Pair<Long?, FormChunk> {

    override suspend fun invoke(response: HttpResponse): Pair<Long?, FormChunk> {
        if (response.status.value !in 200..299) {
            throw HttpException(response.status.value)
        }

        val body =  response.body<ByteReadChannel>()
        val fileSize = Http.getTotalLength(response)
        if (fileSize != null) {
            readerProperties.set(properties.copy(sourceLength = fileSize))
        }
        val metaSource = ChannelSource(body)
        val formChunk = reader.readFormChunk(metaSource)
        // The !! assumes the reference was filled, either just above or before this call.
        val ssndEnd = reader.parseFormChunks(metaSource, formChunk, metadataInfo, readerProperties.get()!!)
        body.cancel()
        return ssndEnd to formChunk
    }
}

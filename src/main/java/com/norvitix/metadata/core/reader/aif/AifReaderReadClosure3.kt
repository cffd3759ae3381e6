/*
 * Handles a later HTTP response for an AIFF read. After a 2xx status check, it parses FORM chunks
 * from the body, stopping at ssndEnd. It reuses the FormChunk and the shared properties left by
 * the earlier response handler.
 */
package com.norvitix.metadata.core.reader.aif

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import java.util.concurrent.atomic.AtomicReference

internal class AifReaderReadClosure3(
    private val ssndEnd: Long,
    private val reader: AifReader,
    private val result: Pair<Long?, FormChunk>,
    private val metadataInfo: MetadataInfo,
    private val readerProperties: AtomicReference<ReaderProperties?>
) : suspend (HttpResponse) -> Unit {

    override suspend fun invoke(response: HttpResponse) {
        if (response.status.value !in 200..299) {
            throw HttpException(response.status.value)
        }

        val body =  response.body<ByteReadChannel>()
        // Reading stops at the end of the SSND region
        val metaSource = ChannelSource(body, ssndEnd)
        // readerProperties must already hold a value, or the !! throws.
        reader.parseFormChunks(metaSource, result.second, metadataInfo, readerProperties.get()!!)
        // Cancelling the channel discards any unread bytes once parsing returns.
        body.cancel()
    }
}

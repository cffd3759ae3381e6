/*
 * Checks the HTTP status, reads an ID3v1 tag from the response body into the shared metadata tag,
 * then cancels the body channel.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import java.util.concurrent.atomic.AtomicReference

internal class Mp3MetadataReaderReadClosure6(
    private val metadataInfo: MetadataInfo,
    private val readerProperties: AtomicReference<ReaderProperties?>
) : suspend (HttpResponse) -> Unit {

    override suspend fun invoke(response: HttpResponse) {
        // Any status outside 200 to 299, such as 404, becomes an HttpException before the body is
        // read.
        if (response.status.value !in 200..299) {
            throw HttpException(response.status.value)
        }

        val readChannel: ByteReadChannel = response.body()
        val source = ChannelSource(readChannel)
        // readerProperties must already hold a value here, or the !! throws.
        ID3V1Helper.readId3v1(source, metadataInfo.tag, readerProperties.get()!!)
        readChannel.cancel()
    }
}

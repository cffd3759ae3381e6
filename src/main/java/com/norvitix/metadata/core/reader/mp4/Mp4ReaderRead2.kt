/*
 * Scans an HTTP response body atom by atom for the "moov" atom and stops early if "mdat" comes
 * first. It also stores the total source length in the shared reader properties. A non-success
 * status throws HttpException. The result pairs the found atom, or null, with the mdat offset.
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel
import kotlin.jvm.internal.Ref

suspend fun HttpResponse.readMp4Atom(readerProperties: Ref.ObjectRef<ReaderProperties>, properties: ReaderProperties): Pair<Atom?, Long> {
    val response = this
    if (!response.status.isSuccess()) {
        throw HttpException(response.status.value)
    }

    val channel: ByteReadChannel = response.body()
    // The shared properties are replaced only when a total length is known; otherwise the ref
    // keeps its value.
    Http.getTotalLength(response)?.also {
        readerProperties.element = properties.copy(sourceLength = it)
    }
    val mp4Source = ChannelSource(channel)
    var moovAtom: Atom? = null
    // Stays 0 unless an "mdat" atom is reached before "moov"
    var mdatOffset = 0L

    // A missing Content-Length counts as 0, so the loop is skipped and (null, 0) is returned.
    while (mp4Source.getPosition() < (response.contentLength() ?: 0L)) {
        val (atom, id, size) = Atom.readAtomMatch(mp4Source, "moov", 0x400000L)
        if (atom != null) {
            moovAtom = atom
            break
        }
        if (id == "mdat") {
            // Position after the match plus the reported size; for example, position 40 and size
            // 1000 give 1040.
            mdatOffset = mp4Source.getPosition() + size
            break
        }
        mp4Source.skip(size)
    }
    channel.cancel()
    return Pair(moovAtom, mdatOffset)
}

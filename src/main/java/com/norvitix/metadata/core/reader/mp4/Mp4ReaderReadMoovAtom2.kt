/*
 * Runs the same scan as readMp4Atom but returns only the "moov" atom or null, without tracking
 * "mdat" or the source length. A non-success status throws HttpException.
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.source.ChannelSource
import com.norvitix.metadata.core.util.HttpException
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.cancel

suspend fun HttpResponse.readMoovAtom(): Atom? {
    val response = this
    if (!response.status.isSuccess()) {
        throw HttpException(response.status.value)
    }

    val channel: ByteReadChannel = response.body()
    val mp4Source = ChannelSource(channel)
    var moovAtom: Atom? = null

    // With no Content-Length the bound is 0, so null is returned without reading anything.
    while (mp4Source.getPosition() < (response.contentLength() ?: 0L)) {
        val (atom, _, size) = Atom.readAtomMatch(mp4Source, "moov", 0x400000L)
        if (atom != null) {
            moovAtom = atom
            break
        }
        mp4Source.skip(size)
    }
    // Cancelling stops the body from being read further once the scan ends.
    channel.cancel()
    return moovAtom
}

/*
 * Reads an ID3v2 extended header from a MetaSource during construction, blocking on each
 * suspending read; property initializers run top to bottom, so field order sets the read order.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2

import com.norvitix.metadata.core.source.MetaSource
import kotlinx.coroutines.runBlocking
import kotlinx.io.bytestring.ByteString

class Id3v2ExtendedHeader(source: MetaSource) {
    val extendedHeaderSize = runBlocking { source.readUInt() }
    val extendedFlags = runBlocking { source.readByteString(2) }
    val sizeOfPadding = runBlocking { source.readUInt() }
    /**
     * This is the top bit of the first flag byte; when it is set, four CRC bytes follow the
     * padding size.
     */
    val crcDataPresent = extendedFlags[0].toInt() and 0x80 != 0
    /**
     * This is empty when the flag is clear, and then nothing more is read from the source.
     */
    val totalFrameCrc = runBlocking { if (crcDataPresent) source.readByteString(4) else ByteString() }
}

/*
 * Reads a frame header eagerly in its property initializers. These run in declaration order, so
 * id, size and flags are consumed from the source in that order as soon as the object is built.
 * The size is decoded according to the version. The methods answer padding and flag questions and
 * turn raw frame text into a string.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_16BE
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import kotlinx.coroutines.runBlocking
import kotlinx.io.bytestring.ByteString
import java.nio.charset.Charset

/**
 * Reads a 10-byte ID3v2.3/v2.4 frame header from the current source position: a 4-byte id, a
 * 4-byte size (sync-safe in v2.4) and 2 flag bytes.
 */
class Id3v2FrameHeader(source: MetaSource, val version: Int) {

    val frameId: ByteString = runBlocking { source.readByteString(4) }

    /**
     * v2.3 sizes are plain big-endian, so 00 00 01 00 gives 256, while v2.4 reads the same bytes
     * as sync-safe, giving 128.
     */
    val frameSize: Int = runBlocking {
        val bytes = source.readByteArray(4)
        if (version >= 4) {
            Id3v2Header.syncSafeInt(bytes)
        } else {
            var r = 0
            for (b in bytes) r = (r shl 8) or (b.toInt() and 0xff)
            r
        }
    }

    val flags: ByteString = runBlocking { source.readByteString(2) }

    /**
     * An id starting with a zero byte is where the padding after the frames begins.
     */
    fun isPaddingFrame(): Boolean {
        return frameId[0] == 0.toByte()
    }

    /**
     * v2.4 format flag 0x01: four bytes of data length come before the frame data.
     */
    fun dataLengthIndicator(): Boolean {
        return version >= 4 && (flags[1].toInt() and 0x01) != 0
    }

    /**
     * Decodes frame text with the given charset after dropping trailing null terminators and, for
     * UTF-16, a leading BOM with an empty terminated description (FF FE 00 00), as in COMM/USLT.
     */
    fun geActualText(text: ByteString, charset: Charset): String {
        val unit = if (charset == Charsets.UTF_16 || charset == Charsets.UTF_16BE) 2 else 1
        var start = 0
        if (charset == Charsets.UTF_16 && text.size > 4 && text[2] == 0.toByte() && text[3] == 0.toByte() &&
            ((text[0] == 0xFF.toByte() && text[1] == 0xFE.toByte()) || (text[0] == 0xFE.toByte() && text[1] == 0xFF.toByte()))
        ) {
            start = 4
        }
        var end = text.size
        // Strips whole units from the end. For UTF-16 text FF FE 00 00 41 00 00 00, start is 4 and
        // end drops from 8 to 6, leaving 41 00.
        while (end - unit >= start && (end - unit until end).all { text[it] == 0.toByte() }) {
            end -= unit
        }
        return text.substring(start, end).toByteArray().decodeToString(charset)
    }
}

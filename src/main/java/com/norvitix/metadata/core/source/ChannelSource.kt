/*
 * Adapts a ktor ByteReadChannel to the MetaSource reading interface, tracking the stream offset
 * itself because the channel only reads forward. Each read pulls bytes from the channel and then
 * adds the consumed byte count to position, which getPosition reports. Multi-byte values come off
 * the channel big-endian, and the Le variants reverse their byte order. Peeking is not supported.
 */
package com.norvitix.metadata.core.source

import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.metadata.core.util.reverseBytes
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import io.ktor.utils.io.readByte
import io.ktor.utils.io.readFully
import io.ktor.utils.io.readInt
import io.ktor.utils.io.readLong
import io.ktor.utils.io.readShort
import java.nio.charset.Charset
import kotlin.math.min
import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.unsafe.UnsafeByteStringApi
import kotlinx.io.bytestring.unsafe.UnsafeByteStringOperations

/**
 * position can start at a nonzero offset when the channel begins partway into the data; as a
 * public var, outside writes change what getPosition reports.
 */
class ChannelSource(private val byteReadChannel: ByteReadChannel, var position: Long = 0) : MetaSource {

    override suspend fun skip(length: Long) {
        require(length >= 0) { "length < 0" }
        if (length == 0L) return
        var l = length
        // Skipped bytes are read into this scratch buffer and dropped, at most 4096 per pass;
        // skipping 10000 takes at least three reads (4096, 4096, 1808), more if readAvailable
        // returns fewer.
        val byteArray = ByteArray(4096)
        while (l > 0) {
            val n = byteReadChannel.readAvailable(byteArray, 0, min(l, byteArray.size.toLong()).toInt())
            // A result of -1 means the channel closed early; position stays unchanged because it
            // is only advanced after the loop.
            if (n == -1) {
                throw IllegalStateException("skip position out of range")
            }
            l -= n
        }
        position += length
    }

    override suspend fun readByteArray(length: Int): ByteArray {
        val buffer = ByteArray(length)
        byteReadChannel.readFully(buffer)
        position += length
        return buffer
    }

    override suspend fun readFully(buffer: ByteArray, start: Int, length: Int) {
        byteReadChannel.readFully(buffer, start, length)
        position += length
    }

    @OptIn(UnsafeByteStringApi::class)
    override suspend fun readByteString(length: Int): ByteString {
        val buffer = ByteArray(length)
        byteReadChannel.readFully(buffer)
        position += length
        // The array is local and never touched afterward, so wrapping it without a copy leaves the
        // ByteString its only holder.
        return UnsafeByteStringOperations.wrapUnsafe(buffer)
    }

    override suspend fun readByte(): Byte {
        val value = byteReadChannel.readByte()
        position += 1
        return value
    }

    override suspend fun readUInt(): UInt {
        val value = byteReadChannel.readInt()
        position += 4
        return value.toUInt()
    }

    override suspend fun readInt(): Int {
        val value = byteReadChannel.readInt()
        position += 4
        return value
    }

    override suspend fun getPosition(): Long {
        return position
    }

    override suspend fun readString(length: Long): String {
        val buffer = ByteArray(length.toInt())
        byteReadChannel.readFully(buffer)
        position += length
        // The bytes are decoded as UTF-8 whatever the data's encoding.
        return buffer.decodeToString(Charsets.UTF_8)
    }

    // Reads a zero-terminated string; the terminator is consumed but not included.
    override suspend fun readString(charset: Charset): String {
        val codeBytes = mutableListOf<Byte>()
        var b: Byte = byteReadChannel.readByte()
        while (b != 0.toByte()) {
            codeBytes.add(b)
            // Each non-zero byte advances position, and the terminator adds one more: "ab"
            // followed by zero returns "ab" and advances 3.
            position += 1
            b = byteReadChannel.readByte()
        }
        position += 1
        return codeBytes.toByteArray().decodeToString(charset)
    }

    override suspend fun readUIntLe(): UInt {
        val value = byteReadChannel.readInt()
        position += 4
        // readInt assembles bytes big-endian, so bytes 01 00 00 00 give 0x01000000, and reversing
        // yields 1.
        return value.reverseBytes().toUInt()
    }

    override suspend fun readIntLe(): Int {
        val value = byteReadChannel.readInt()
        position += 4
        return value.reverseBytes()
    }

    override suspend fun readUShortLe(): UShort {
        val value = byteReadChannel.readShort()
        position += 2
        // The bytes are reversed while still a Short, and only then converted to UShort.
        return value.reverseBytes().toUShort()
    }

    override suspend fun readUShort(): UShort {
        val value = byteReadChannel.readShort()
        position += 2
        return value.toUShort()
    }

    override suspend fun readShort(): Short {
        val value = byteReadChannel.readShort()
        position += 2
        return value
    }

    override fun isSupportPeek(): Boolean = false
    override fun peek(): MetaSource {
        // Callers must check isSupportPeek first, because error throws IllegalStateException.
        error("not support peek")
    }

    override suspend fun readLong(): Long {
        val value = byteReadChannel.readLong()
        position += 8
        return value
    }

    override suspend fun readLongLe(): Long {
        val value = byteReadChannel.readLong()
        position += 8
        // The same reversal as readIntLe, over eight bytes.
        return value.reverseBytes()
    }
}

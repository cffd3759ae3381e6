/*
 * Serves a MetaSource from an in-memory array through a single cursor. Every read goes through
 * take, which checks the range and advances the cursor, and the number helpers build big- or
 * little-endian values from the bytes it returns. peek gives a second source at the same offset,
 * so look-ahead never moves this one.
 */
package com.norvitix.metadata.core.source

import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import java.nio.charset.Charset
import kotlinx.io.bytestring.ByteString

/**
 * MetaSource over an array held in memory, starting at offset; reading past the end throws.
 */
class ByteArraySource(private val data: ByteArray, private var offset: Int = 0) : MetaSource {

    private fun take(length: Int): Int {
        // A negative length, or one past the end, throws before the cursor moves, so a failed read
        // consumes nothing.
        if (length < 0 || offset + length > data.size) {
            throw IllegalStateException("read out of range: $offset + $length > ${data.size}")
        }
        val start = offset
        offset += length
        return start
    }

    private fun number(length: Int): Long {
        val start = take(length)
        var value = 0L
        for (i in 0 until length) {
            // Big-endian: bytes 01 02 give 0x0102 = 258, while numberLe reads the same bytes as
            // 0x0201 = 513.
            value = (value shl 8) or (data[start + i].toLong() and 0xFF)
        }
        return value
    }

    private fun numberLe(length: Int): Long {
        val start = take(length)
        var value = 0L
        for (i in length - 1 downTo 0) {
            value = (value shl 8) or (data[start + i].toLong() and 0xFF)
        }
        return value
    }

    override suspend fun skip(length: Long) {
        require(length >= 0) { "length < 0" }
        take(length.toInt())
    }

    override suspend fun readByteArray(length: Int): ByteArray {
        val start = take(length)
        return data.copyOfRange(start, start + length)
    }

    override suspend fun readFully(buffer: ByteArray, start: Int, length: Int) {
        val from = take(length)
        data.copyInto(buffer, start, from, from + length)
    }

    override suspend fun readByteString(length: Int): ByteString = ByteString(readByteArray(length))

    override suspend fun readByte(): Byte = data[take(1)]

    override suspend fun readUInt(): UInt = number(4).toUInt()

    override suspend fun readInt(): Int = number(4).toInt()

    override suspend fun getPosition(): Long = offset.toLong()

    override suspend fun readString(length: Long): String =
        readByteArray(length.toInt()).decodeToString(Charsets.UTF8)

    /**
     * Reads up to the first zero byte and consumes that terminator; without one it reads to the
     * end of the array.
     */
    override suspend fun readString(charset: Charset): String {
        var end = offset
        while (end < data.size && data[end] != 0.toByte()) end++
        val bytes = readByteArray(end - offset)
        // Steps over the terminator only when one was found.
        if (offset < data.size) offset++
        return bytes.decodeToString(charset)
    }

    override suspend fun readUIntLe(): UInt = numberLe(4).toUInt()

    override suspend fun readIntLe(): Int = numberLe(4).toInt()

    override suspend fun readUShortLe(): UShort = numberLe(2).toUShort()

    override suspend fun readUShort(): UShort = number(2).toUShort()

    override suspend fun readShort(): Short = number(2).toShort()

    override fun isSupportPeek(): Boolean = true

    /**
     * The new source shares the array but copies the offset, so reads on it leave this cursor
     * where it was.
     */
    override fun peek(): MetaSource = ByteArraySource(data, offset)

    override suspend fun readLong(): Long = number(8)

    override suspend fun readLongLe(): Long = numberLe(8)
}

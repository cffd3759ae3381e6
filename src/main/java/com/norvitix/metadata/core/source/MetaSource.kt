/*
 * Declares the reads the metadata readers need: byte blocks, fixed-width numbers in both byte
 * orders, text either by length or up to a zero byte, skipping, the position and an optional
 * look-ahead.
 */
package com.norvitix.metadata.core.source

import java.nio.charset.Charset
import kotlinx.io.bytestring.ByteString

/**
 * A forward byte source that the readers walk through. Multi-byte numbers are big-endian unless the
 * name ends in Le; getPosition counts the bytes consumed so far plus the starting offset.
 */
interface MetaSource {

    /**
     * Moves forward length bytes without reading them; FileSource rejects a negative length and
     * any skip past the end of the file.
     */
    suspend fun skip(length: Long)

    suspend fun readByteArray(length: Int): ByteArray

    /**
     * Fills the caller's buffer from index start with exactly length bytes, where readByteArray
     * allocates its own array.
     */
    suspend fun readFully(buffer: ByteArray, start: Int, length: Int)

    suspend fun readByteString(length: Int): ByteString

    suspend fun readByte(): Byte

    suspend fun readUInt(): UInt

    suspend fun readInt(): Int

    suspend fun getPosition(): Long

    /**
     * Reads length bytes as UTF-8.
     */
    suspend fun readString(length: Long): String

    /**
     * Reads up to and including a zero byte; the zero is not part of the result.
     */
    suspend fun readString(charset: Charset): String

    suspend fun readUIntLe(): UInt

    suspend fun readIntLe(): Int

    suspend fun readUShortLe(): UShort

    suspend fun readUShort(): UShort

    suspend fun readShort(): Short

    /**
     * Callers should check this before calling peek; FileSource always returns true.
     */
    fun isSupportPeek(): Boolean

    /**
     * A source that starts at this one's position and reads ahead without moving it.
     */
    fun peek(): MetaSource

    suspend fun readLong(): Long

    suspend fun readLongLe(): Long
}

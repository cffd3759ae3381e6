/*
 * Reads a local file as a MetaSource by opening it afresh for every read, seeking to the stored
 * position and moving that position forward by the bytes consumed. Every typed read goes through
 * number, which takes its bytes from readByteArray and so from fill. skip only moves the position,
 * after checking it against the file length. The position is the only state, so peek can copy it
 * into a new instance whose reads leave this one where it stands.
 */
package com.norvitix.metadata.core.source

import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import java.io.EOFException
import java.io.RandomAccessFile
import java.nio.charset.Charset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.io.bytestring.ByteString

/**
 * MetaSource over a local file. Each instance keeps its own position, so a peek is a second
 * FileSource on the same path that starts where this one stands.
 */
class FileSource(private val filePath: String, private var position: Long = 0) : MetaSource {

    /**
     * Loops because RandomAccessFile.read may return fewer bytes than asked, and a negative count
     * means end of file. The position moves only after all length bytes have arrived, so a failed
     * read leaves it unchanged.
     */
    private suspend fun fill(buffer: ByteArray, start: Int, length: Int) = withContext(Dispatchers.IO) {
        RandomAccessFile(filePath, "r").use { file ->
            file.seek(position)
            var read = 0
            while (read < length) {
                val n = file.read(buffer, start + read, length - read)
                if (n < 0) throw EOFException("$filePath: end of file at ${position + read}, wanted ${length - read} more bytes")
                read += n
            }
        }
        position += length
    }

    /**
     * Folds the bytes into a Long, most significant first; for little-endian the loop walks the
     * array backwards. Bytes 0x01 0x02 give 0x0102 = 258 big-endian and 0x0201 = 513
     * little-endian. The mask with 0xFF stops a negative byte from sign-extending over the bits
     * already gathered.
     */
    private suspend fun number(length: Int, littleEndian: Boolean = false): Long {
        val bytes = readByteArray(length)
        var value = 0L
        val indices = if (littleEndian) (length - 1 downTo 0) else (0 until length)
        for (i in indices) {
            value = (value shl 8) or (bytes[i].toLong() and 0xFF)
        }
        return value
    }

    override suspend fun skip(length: Long) {
        require(length >= 0) { "length < 0" }
        // Skipping to exactly the file length is allowed; one byte further throws and leaves the
        // position unchanged.
        if (position + length > withContext(Dispatchers.IO) { RandomAccessFile(filePath, "r").use { it.length() } }) {
            throw IllegalStateException("skip position out of range")
        }
        position += length
    }

    override suspend fun readByteArray(length: Int): ByteArray {
        val buffer = ByteArray(length)
        fill(buffer, 0, length)
        return buffer
    }

    override suspend fun readFully(buffer: ByteArray, start: Int, length: Int) = fill(buffer, start, length)

    override suspend fun readByteString(length: Int): ByteString = ByteString(readByteArray(length))

    override suspend fun readByte(): Byte = readByteArray(1)[0]

    override suspend fun readUInt(): UInt = number(4).toUInt()

    override suspend fun readInt(): Int = number(4).toInt()

    override suspend fun getPosition(): Long = position

    override suspend fun readString(length: Long): String =
        readByteArray(length.toInt()).decodeToString(Charsets.UTF8)

    /**
     * Reads one byte at a time until a zero byte. If the file ends before one is found, fill
     * throws EOFException.
     */
    override suspend fun readString(charset: Charset): String {
        val bytes = mutableListOf<Byte>()
        var b = readByte()
        while (b != 0.toByte()) {
            bytes.add(b)
            b = readByte()
        }
        return bytes.toByteArray().decodeToString(charset)
    }

    override suspend fun readUIntLe(): UInt = number(4, true).toUInt()

    override suspend fun readIntLe(): Int = number(4, true).toInt()

    override suspend fun readUShortLe(): UShort = number(2, true).toUShort()

    override suspend fun readUShort(): UShort = number(2).toUShort()

    override suspend fun readShort(): Short = number(2).toShort()

    override fun isSupportPeek(): Boolean = true

    /**
     * The copy shares only the path; its reads move its own position and never this one's.
     */
    override fun peek(): MetaSource = FileSource(filePath, position)

    override suspend fun readLong(): Long = number(8)

    override suspend fun readLongLe(): Long = number(8, true)
}

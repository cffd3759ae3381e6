/*
 * A cursor over a fixed byte array: each read takes its value at position and then advances
 * position by the number of bytes it consumed. Int, Long and Short reads go through Atom helpers,
 * and the little-endian reads build their values from bytes here. The class does no bounds checks
 * of its own, so callers should check remaining() or hasRemaining() before reading.
 */
package com.norvitix.metadata.core.util

import com.norvitix.metadata.core.reader.mp4.Atom

class ByteBuffer(val byteArray: ByteArray, var position: Int = 0) {

    fun remaining(): Int = byteArray.size - position

    /**
     * The copy shares the same array but keeps its own position, so reading from it leaves this
     * buffer's position where it was.
     */
    fun duplicate(): ByteBuffer = ByteBuffer(byteArray, position)

    fun getInt(): Int {
        val int = Atom.byteArrayToInt(position, byteArray)
        position += 4
        return int
    }

    fun readString(length: Int): String {
        // The end index is exclusive, so exactly length bytes are decoded as UTF-8.
        val string = byteArray.decodeToString(position, position + length)
        position += length
        return string
    }

    fun getLong(): Long {
        val long = Atom.toLong(position, byteArray)
        position += 8
        return long
    }

    fun readByteArray(length: Int): ByteArray {
        val bytes = byteArray.copyOfRange(position, position + length)
        position += length
        return bytes
    }

    fun getShort(): Short {
        val s = Atom.byteArrayShort(position, byteArray)
        position += 2
        return s
    }

    fun hasRemaining(): Boolean = position < byteArray.size

    fun get(): Byte {
        val b = byteArray[position]
        position++
        return b
    }

    fun readLittleEndianUnsignedShort(): Int {
        // The low byte comes first, so bytes 0x34, 0x12 give 0x1234; masking with 0xff keeps the
        // result in 0..65535.
        return (byteArray[position++].toInt() and 0xff) or ((byteArray[position++].toInt() and 0xff) shl 8)
    }

    fun readLittleEndianInt(): Int {
        return  (byteArray[position++].toInt() and 0xff) or
                ((byteArray[position++].toInt() and 0xff) shl 8) or
                ((byteArray[position++].toInt() and 0xff) shl 16) or
                ((byteArray[position++].toInt() and 0xff) shl 24)
    }

    fun readLittleEndianUnsignedIntToInt(): Int {
        val result = readLittleEndianInt()
        // A negative result means bit 31 was set. By this point position has already moved past
        // all four bytes.
        if (result < 0) {
            throw IllegalStateException("Top bit not zero: $result")
        }
        return result
    }
}

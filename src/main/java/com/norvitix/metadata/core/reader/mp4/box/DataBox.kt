/*
 * Holds an item value atom's payload. parse splits it into a type code, a locale word and the
 * remaining bytes, which charset, getInt and toString then interpret.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer
import com.norvitix.metadata.core.util.UTF_16BE
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import java.nio.charset.Charset

class DataBox : Box {

    var type: Int = 0
    var locale: Int = 0
    var data = ByteArray(0)

    override fun getType(): String = "data"

    override fun parse(data: ByteArray) {
        val byteBuffer = ByteBuffer(data)
        this.type = byteBuffer.getInt()
        this.locale = byteBuffer.getInt()
        this.data = byteBuffer.readByteArray(byteBuffer.remaining())
    }

    /**
     * Text payloads are UTF-8 (type 1) or UTF-16BE (type 2).
     */
    val charset: Charset
        get() = if (type == TYPE_STRING_UTF16) Charsets.UTF_16BE else Charsets.UTF8

    /**
     * The payload as a big-endian signed integer of its own width (1, 2, 4 or 8 bytes).
     */
    fun getInt(): Int {
        // Big-endian accumulation over at most the first 8 bytes. For bytes 0xFF 0xFE, value
        // becomes 0xFFFE and the size-2 branch turns it into -2. Empty data yields 0, and an
        // 8-byte payload keeps only its low 32 bits.
        var value = 0L
        for (b in data.take(8)) {
            value = (value shl 8) or (b.toLong() and 0xFF)
        }
        return when (data.size) {
            1 -> value.toByte().toInt()
            2 -> value.toShort().toInt()
            else -> value.toInt()
        }
    }

    override fun toString(): String = data.decodeToString(charset)

    companion object {
        private const val TYPE_STRING_UTF16 = 2
    }
}

/*
 * Reads the header of an ID3v2.2 frame from a MetaSource and decodes text payloads. Construction
 * consumes six bytes in order: three for the identifier, then three for the size. Each read is
 * wrapped in runBlocking, so creating a header blocks the calling thread. The text helper trims
 * trailing zero bytes according to the charset before decoding, and for UTF-16 it also skips a
 * leading four-byte marker.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.metadata.core.util.UTF_16BE
import com.norvitix.metadata.core.util.last
import com.norvitix.metadata.core.util.lastIndex
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import kotlinx.coroutines.runBlocking
import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.decodeToString
import java.nio.charset.Charset

class Id3v22FrameHeader(source: MetaSource) {

    /**
     * Frame Id is identifier
     */
    val frameId: ByteString = runBlocking {
        // This initializer runs before frameSize because Kotlin runs property initializers in
        // declaration order, so the identifier is always the first three bytes read.
        source.readByteString(3)
    }

    /**
     * Size of frame
     */
    val frameSize: Int = runBlocking {
        // The three size bytes are combined big-endian, so the result is at most 0xFFFFFF; for
        // example, bytes 00 01 02 give 258.
        var r = 0
        r = ((source.readByte().toInt() and 0xff) shl 16) or r
        r = ((source.readByte().toInt() and 0xff) shl 8) or r
        r = (source.readByte().toInt() and 0xff) or r
        r
    }

    fun isPaddingFrame(): Boolean {
        // An identifier of three zero bytes is treated as padding rather than as a real frame.
        return frameId == ByteString(0x00, 0x00, 0x00)
    }

    fun getFrameIdString(): String {
        // kotlinx.io decodes these bytes as UTF-8.
        return frameId.decodeToString()
    }

    /**
     * Returns an empty string for an empty input. Otherwise it picks how many trailing zeros to
     * trim, and whether to skip a marker, by comparing charset against fixed constants.
     */
    fun ByteString.geActualText(charset: Charset): String {
        if (this.size == 0) {
            return ""
        }
        val UTF16_BOM_LE1 = 0xFF.toByte()
        val UTF16_BOM_LE2 = 0xFE.toByte()
        val UTF16_BOM_LE3 = 0x00.toByte()
        val UTF16_BOM_LE4 = 0x00.toByte()

        val UTF16_BOM_BE1 = 0xFE.toByte()
        val UTF16_BOM_BE2 = 0xFF.toByte()
        val UTF16_BOM_BE3 = 0x00.toByte()
        val UTF16_BOM_BE4 = 0x00.toByte()

        val normalizedValue = when {
            // The UTF-8 branch and the fallback branch strip at most one trailing zero byte.
            charset == Charsets.UTF_8 -> {
                // 如果编码是UTF-8
                if (this.last() == (0).toByte()) {
                    // 移除末尾的空字节
                    this.substring(0, this.size - 1)
                } else {
                    this
                }
            }
            // The marker check runs only for inputs longer than four bytes and matches FF FE 00 00
            // or FE FF 00 00.
            charset == Charsets.UTF_16 -> {
                // 如果编码是UTF-16

                // 检查BOM (Byte Order Mark)
                val hasBom = if (this.size > 4) {
                    (this[0].toInt() and 0xFF) == (UTF16_BOM_LE1.toInt() and 0xFF) && // 0xFF
                            (this[1].toInt() and 0xFF) == (UTF16_BOM_LE2.toInt() and 0xFF) && // 0xFE
                            (this[2].toInt() and 0xFF) == (UTF16_BOM_LE3.toInt() and 0xFF) && // 0x00
                            (this[3].toInt() and 0xFF) == (UTF16_BOM_LE4.toInt() and 0xFF)   // 0x00
                            || // 同时匹配 BE 字节序
                            (this[0].toInt() and 0xFF) == (UTF16_BOM_BE1.toInt() and 0xFF) && // 0xFE
                            (this[1].toInt() and 0xFF) == (UTF16_BOM_BE2.toInt() and 0xFF) && // 0xFF
                            (this[2].toInt() and 0xFF) == (UTF16_BOM_BE3.toInt() and 0xFF) && // 0x00
                            (this[3].toInt() and 0xFF) == (UTF16_BOM_BE4.toInt() and 0xFF)   // 0x00
                } else false

                // 确定字符串开头有效字节的起始位置
                val startIdx = if (hasBom) 4 else 0

                // 确定字符串末尾有效字节的结束位置
                val endIdx = when {
                    // 末尾有一个或两个空字节
                    (this.last().toInt() and 0xFF) == 0 -> {
                        // A trailing zero counts only as part of a zero pair; for example, 41 00
                        // 00 00 ends at index 2, leaving 41 00.
                        if ((this[this.lastIndex - 1].toInt() and 0xFF) == 0) {
                            this.size - 2  // 跳过最后两个空字节
                        } else {
                            this.size  // 单个空字节可能是最后一个字符的高位字节，保留
                        }
                    }
                    else -> this.size
                }

                // The start index is 4 only when the marker matched.
                this.substring(startIdx, endIdx)
            }
            charset == Charsets.UTF_16BE -> {
                // 如果编码是UTF-16（大端序）

                val normalizedValue = if ((this.last().toInt() and 0xFF) == 0) {
                    // UTF-16BE trims a trailing zero pair but no leading marker; 00 41 00 00
                    // becomes 00 41, while 00 41 stays whole.
                    if ((this[this.lastIndex - 1].toInt() and 0xFF) == 0) {
                        this.substring(0, this.size - 2) // 跳过最后两个空字节
                    } else {
                        this
                    }
                } else {
                    this
                }
                normalizedValue
            }
            else -> {
                // 其他编码
                val normalizedValue = if (this.last() == (0).toByte()) {
                    // 移除末尾的空字节
                    this.substring(0, this.size - 1)
                } else {
                    this
                }
                normalizedValue
            }
        }

        // The trimmed bytes are decoded with the requested charset through the fleeksoft
        // decodeToString extension.
        return normalizedValue.toByteArray().decodeToString(charset)
    }
}

/*
 * Parses the frames of an ID3v2.3 tag body from a MetaSource into a MetadataTag. parse reads frame
 * headers one after another, counting consumed bytes against the header's size, and branches on
 * the field key. Artwork goes straight into the tag through getAPIC. Text, comment, lyrics and
 * mapped TXXX frames are buffered as TextTagWrapper items, unmapped TXXX values are added at once,
 * and other frames are skipped. Buffered text is added only after the loop, because frames without
 * a declared encoding share one charset, chosen by a detector fed all their bytes or else by
 * readerProperties.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.reader.mp3.Mp3MetadataReader
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2ExtendedHeader
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2FrameHeader
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.reader.mp3.id3v2.TagParser
import com.norvitix.metadata.core.reader.mp3.id3v2.TextInformation
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_16BE
import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.metadata.core.util.first
import com.norvitix.puremusic.util.log
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.decodeToString
import kotlinx.io.bytestring.isNotEmpty

import java.nio.charset.Charset

/**
 * Keeps the tag header for its extended-header flag, its total size and the version passed to each
 * frame header.
 */
internal open class TagParserV3(private val id3v2Header: Id3v2Header) : TagParser() {

    override suspend fun parse(
        tag: MetadataTag,
        source: MetaSource,
        readerProperties: ReaderProperties
    ) {
        // Text-like frames are held here instead of being added at once, so that one charset can
        // be settled across all of them after the loop.
        val textTags = mutableListOf<Mp3MetadataReader.TextTagWrapper>()
        try {
            // Counts bytes consumed since the end of the extended header, including each ten-byte
            // frame header.
            var offset = 0
            val extendedHeaderSize = if (id3v2Header.extendedHeader()) {
                // Four bytes are added to the extended header's size field to cover the field
                // itself; e.g. a stored size of 6 takes 10 bytes off the frame area.
                Id3v2ExtendedHeader(source).extendedHeaderSize.toInt() + 4
            } else {
                0
            }
            val totalSize = id3v2Header.size - extendedHeaderSize
            // A frame header takes ten bytes, so fewer left in the tag can only be padding.
            while (offset + 10 <= totalSize) {
                val id3v2FrameHeader = Id3v2FrameHeader(source, id3v2Header.version)
                // Padding means no more frames; counting its ten header bytes lets the final skip
                // cover exactly the rest of the tag.
                if (id3v2FrameHeader.isPaddingFrame()) {
                    offset += 10
                    break
                }
                val dataSize = id3v2FrameHeader.frameSize
                // A negative size or a body that would run past the tag ends parsing; e.g.
                // totalSize 100, offset 80 and frameSize 15 give 15 > 10, so the loop stops.
                if (dataSize < 0 || dataSize.toLong() > (totalSize - offset - 10).toLong()) {
                    offset += 10
                    break
                }
                val id = id3v2FrameHeader.frameId.decodeToString()
                val key = ID3v23Frames.instanceOf.getID3v23FieldKey(id)
                when(key) {
                    ID3v23FieldKey.COVER_ART -> {
                        tag.add(getAPIC(source, dataSize))
                    }
                    ID3v23FieldKey.TITLE,
                    ID3v23FieldKey.ALBUM,
                    ID3v23FieldKey.ALBUM_ARTIST,
                    ID3v23FieldKey.YEAR,
                    ID3v23FieldKey.TRACK,
                    ID3v23FieldKey.DISC_NO,
                    ID3v23FieldKey.GENRE,
                    ID3v23FieldKey.ARTIST -> {
                        // getTextInformation reads exactly dataSize bytes, so the source stays in
                        // step with offset.
                        textTags.add(Mp3MetadataReader.TextTagWrapper(key, id3v2FrameHeader, getTextInformation(source, dataSize, id3v2FrameHeader)))
                    }
                    ID3v23FieldKey.COMMENT, ID3v23FieldKey.LYRICS -> {
                        textTags.add(Mp3MetadataReader.TextTagWrapper(key, id3v2FrameHeader, getTextWithLanguage(source, dataSize)))
                    }
                    else -> {
                        if ("TXXX" == id) {
                            // A TXXX body is an encoding byte, a description ending in a
                            // terminator, then the value; dataSize - 1 reads everything after the
                            // encoding byte.
                            val textFormat = source.readByte()
                            val datatype = getCharset(textFormat)
                            val dataBytes = source.readByteArray(dataSize - 1)
                            val isUnicode = textFormat == 1.toByte() || textFormat == 2.toByte()
                            val terminatorIndex = findTerminator(dataBytes, 0, isUnicode)
                            // Without a terminator the frame's bytes are consumed but nothing is
                            // added.
                            if (terminatorIndex != -1) {
                                val key = dataBytes.copyOfRange(0, terminatorIndex)
                                val value = dataBytes.copyOfRange(terminatorIndex + (if (isUnicode) 2 else 1), dataBytes.size)
                                // The description is decoded with the frame's charset, or with the
                                // reader's default when the encoding byte gives none.
                                var charset = datatype ?: readerProperties.getDefaultCharset()
                                val userFrameKey = key.decodeToString(charset)
                                val id3v23FieldKey = toID3v23FieldKey(userFrameKey)
                                // A description that toID3v23FieldKey maps is treated like the
                                // matching standard frame and waits for charset resolution; any
                                // other becomes a custom field named by the description.
                                if (id3v23FieldKey != null) {
                                    textTags.add(Mp3MetadataReader.TextTagWrapper(id3v23FieldKey, id3v2FrameHeader, TextInformation(datatype, ByteString(value))))
                                } else {
                                    charset = readerProperties.getCharset(datatype)
                                    tag.add(MetadataTagField(userFrameKey), value.decodeToString(charset), charset)
                                }
                            }
                        } else {
                            source.skip(dataSize.toLong())
                            log("mp3v2", "not support $id, skip")
                        }
                    }
                }
                // Every branch reads exactly the frame body, so adding body and header size keeps
                // offset equal to the bytes read; e.g. a 20-byte frame moves offset on by 30.
                offset += dataSize + 10
            }
            // Moves the source to the end of the tag, past padding or any frames left unread after
            // a break.
            source.skip((totalSize - offset).toLong())
        } catch (_: Exception) {

        }

        // Any exception above ends frame parsing silently, and text frames already buffered are
        // still added below. When the factory supplies a detector, it sees the bytes of every
        // buffered frame that has no declared charset and is not empty, and its single result is
        // then used for all such frames.
        val defaultEncodingDetector = readerProperties.charsetDetectorFactory?.create()
        if (defaultEncodingDetector != null) {
            textTags.forEach { item ->
                val charset = item.value.charset
                if (charset == null && item.value.text.isNotEmpty()) {
                    val byteArray = item.value.text.toByteArray()
                    defaultEncodingDetector.handleData(byteArray, 0, byteArray.size)
                }
            }
            // The detected charset goes through readerProperties.getCharset before use; frames
            // with a declared encoding keep their own charset.
            val charset = defaultEncodingDetector.getDetectedCharset()
            textTags.forEach { item ->
                val finalCharset = item.value.charset ?: readerProperties.getCharset(charset)
                tag.add(toMetaTagKey(item.tag), item.idd3v2FrameHeader.geActualText(item.value.text, finalCharset), finalCharset)
            }
        } else {
            // Without a detector, frames lacking a declared charset take
            // readerProperties.getCharset().
            textTags.forEach { item ->
                val charset = item.value.charset ?: readerProperties.getCharset()
                tag.add(toMetaTagKey(item.tag), item.idd3v2FrameHeader.geActualText(item.value.text, charset), charset)
            }
        }
    }

    /**
     * Returns the index of the first terminator at or after start, or -1. For Unicode it checks
     * only pairs at an even distance from start, so the zero ending one character and the zero
     * starting the next are not taken as the end; e.g. 41 00 00 00 gives 2, not 1.
     */
    private fun findTerminator(data: ByteArray, start: Int, isUnicode: Boolean): Int {
        return if (isUnicode) {
            if (data.size < start + 2) return -1
            for (i in start..<data.size - 1 step 2) {
                if (data[i] == 0.toByte() && data[i + 1] == 0.toByte()) return i
            }
            -1
        } else {
            if (data.size < start + 1) return -1
            for (i in start..<data.size) {
                if (data[i] == 0.toByte()) return i
            }
            -1
        }
    }

    /**
     * Reads a comment or lyrics body: an encoding byte, a three-byte language code that is read
     * and discarded, then the descriptor and the text, consuming dataSize bytes in all.
     */
    private suspend fun getTextWithLanguage(source: MetaSource, dataSize: Int) : TextInformation {
        val textEncoding = source.readByte()
        val charset = getCharset(textEncoding)

        source.readByteString(3)

        var bytes = source.readByteString(dataSize - 4) // 文本编码占1字节，语言编码占3字节
        // The content descriptor and its terminator come before the text, so everything up to
        // and including the terminator is dropped to keep it out of the text.
        val isUnicode = textEncoding == 1.toByte() || textEncoding == 2.toByte()
        // If no terminator is found, the whole remainder is returned as text.
        val terminatorIndex = findTerminator(bytes.toByteArray(), 0, isUnicode)
        if (terminatorIndex != -1) { // 去掉描述及其终止符
            bytes = bytes.substring(terminatorIndex + (if (isUnicode) 2 else 1))
        }

        return TextInformation(charset, bytes)
    }

    /**
     * Builds the artwork field from an APIC body of dataLength bytes and reads all of it, so the
     * caller's offset stays right. The MIME type runs up to the first zero byte and is decoded as
     * ISO-8859-1; the picture data is whatever follows the description terminator.
     */
    private suspend fun getAPIC(source: MetaSource, dataLength: Int): ArtworkTagField {
        // 1. 读取文本编码
        val textEncoding = source.readByte()
        val bytes = ByteArray(dataLength - 1)
        source.readFully(bytes, 0, bytes.size)
        // 2. MIME类型
        val mimeTypeEnd = bytes.indexOf(0.toByte())
        val mimeType = bytes.decodeToString(Charsets.ISO_8859_1, 0, mimeTypeEnd)
        var index = mimeTypeEnd + 1
        // 3. 图片类型
        val pictureType = bytes[index]
        index++

        when(textEncoding.toInt()) {
            0 -> {
                // ISO-8859-1 编码的描述字符串
                val descriptionEnd = bytes.indexOf(index, 0b0)
                if (descriptionEnd == -1) {
                    throw IllegalArgumentException("Invalid description")
                }
                val description = bytes.decodeToString(Charsets.ISO_8859_1, index, descriptionEnd - index)
                index = descriptionEnd + 1  // 跳过任何终止符
            }
            1 -> {
                // UTF-16 编码的描述字符串
                var endIndex = index
                // The scan stops at two zero bytes followed by a non-zero byte, so a zero that
                // ends a code unit is passed over; e.g. 61 00 00 00 FF stops at the second 00, and
                // index moves to FF.
                while (endIndex + 1 < bytes.size && !(bytes[endIndex] == 0.toByte() && bytes[endIndex + 1] == 0.toByte() && bytes[endIndex + 2] != 0.toByte())) {
                    endIndex++
                }
                val description = bytes.decodeToString(Charsets.UTF_16, index, endIndex - index)
                index = endIndex + 2  // 跳过终止符
            }
            2 -> {
                // UTF-16BE 编码的描述字符串
                var endIndex = index
                // Same scan as the UTF-16 branch, with the description decoded as big-endian.
                while (endIndex + 1 < bytes.size && !(bytes[endIndex] == 0.toByte() && bytes[endIndex + 1] == 0.toByte() && bytes[endIndex + 2] != 0.toByte())) {
                    endIndex++
                }
                val description = bytes.decodeToString(Charsets.UTF_16BE, index, endIndex - index)
                index = endIndex + 2  // 跳过终止符
            }
            3 -> {
                // UTF-8 编码的描述字符串
                val descriptionEnd = bytes.indexOf(index, 0b0)
                if (descriptionEnd == -1) {
                    throw IllegalArgumentException("Invalid description")
                }
                val description = bytes.decodeToString(Charsets.UTF_8, index, descriptionEnd - index)
                index = descriptionEnd + 1  // 跳过任何终止符
            }
            else -> throw IllegalArgumentException("Unsupported encoding: $textEncoding")
        }
        // 读取图片数据
        val imageData = bytes.copyOfRange(index, bytes.size)

        return ArtworkTagField(mimeType, imageData)
    }
    
    // 返回最后一个连续目标字节的位置（其后的字节不是目标字节）
    private fun ByteArray.indexOf(startIndex: Int, byte: Byte): Int {
        var lastByte: Byte? = null
        for (i in startIndex until this.size) {
            // Returns once the previous byte matched and the current one does not, so a run of the
            // target byte that reaches the end of the array gives -1.
            if (lastByte == byte && this[i] != byte) {
                return i - 1
            }
            lastByte = this[i]
        }
        return -1
    }
    
    /**
     * Reads a text frame body and keeps the raw bytes together with the charset from the encoding
     * byte, leaving decoding to parse once charsets are resolved.
     */
    private suspend fun getTextInformation(
        source: MetaSource,
        dataSize: Int,
        id3v2FrameHeader: Id3v2FrameHeader
    ): TextInformation {
        val size2: Int
        if (id3v2FrameHeader.dataLengthIndicator()) { // 如果配置了Data length indicator，则需要去掉此行所占4字节
            source.skip(4)
            // 计数大小去掉此行所占4字节和编码格式所占1字节
            size2 = dataSize - 5
        } else {
            // 计数大小去掉编码格式所占
            size2 = dataSize - 1
        }

        // Encoding 0 yields a null charset, so such text is decoded later with the detected or
        // configured charset.
        val datatype = getCharset(source.readByte())
        val bytes = source.readByteString(size2)

        return TextInformation(datatype, bytes)
    }

    companion object {
        /**
         * Maps the encoding byte to a charset; 0 (ISO-8859-1) and unknown values give null, so
         * parse chooses the charset instead.
         */
        private fun getCharset(textEncoding: Byte): Charset? {
            return when (textEncoding.toInt()) {
                0 -> null
                1 -> Charsets.UTF_16
                2 -> Charsets.UTF_16BE
                3 -> Charsets.UTF8
                else -> null
            }
        }
    }
}

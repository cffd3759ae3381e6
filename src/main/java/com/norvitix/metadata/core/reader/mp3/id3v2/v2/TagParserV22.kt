/*
 * Parses the frames of an ID3v2.2 tag body in two passes. The first pass walks frame headers and
 * bodies within the declared tag size. It turns comment, lyrics, user-defined and standard text
 * frames into TextTagWrapper entries, adds pictures to the tag at once and skips every other
 * frame. The second pass picks a charset for each entry and adds the decoded value to the tag.
 * When the reader properties supply a detector, that detector is fed all raw text that carried no
 * explicit charset. Each helper reads exactly one frame body, so the loop's byte count stays
 * aligned with the source.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2.v2

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2ExtendedHeader
import com.norvitix.metadata.core.reader.mp3.id3v2.Id3v2Header
import com.norvitix.metadata.core.reader.mp3.id3v2.TagParser
import com.norvitix.metadata.core.reader.mp3.id3v2.TextInformation
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_16BE
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.isNotEmpty

import java.nio.charset.Charset
import java.util.ArrayList

/**
 * id3v2Header supplies the tag size and the extended-header flag; the tag header is not read again
 * from the source.
 */
internal class TagParserV2(private val id3v2Header: Id3v2Header): TagParser() {

    override suspend fun parse(tag: MetadataTag, source: MetaSource, readerProperties: ReaderProperties) {
        // Collected text frames wait here until every frame is read, so one detection result can
        // cover all of them.
        val textTagWrapperList = ArrayList<TextTagWrapper>()

        // Any exception while reading frames ends frame parsing quietly; frames collected so far
        // are still decoded and added below.
        try {
            val extendHeaderSize = if (id3v2Header.extendedHeader()) {
                val extendedHeader = Id3v2ExtendedHeader(source)
                // add info not in extended header size
                extendedHeader.extendedHeaderSize.toInt() + 4
            } else {
                0
            }

            // Track how much data we have read for the frames.
            var frameBytesRead = 0
            // Bytes available for frames: a tag size of 1000 with an extended header size of 6
            // leaves 1000 - 10 = 990.
            val frameSize = id3v2Header.size - extendHeaderSize
            //Read Frames
            while (frameBytesRead < frameSize) {

                // Building the header consumes it from the source. Each iteration therefore starts
                // at a frame boundary only if the previous body was read in full.
                val id3v22FrameHeader = Id3v22FrameHeader(source)

                // If padding then we have finished
                if (id3v22FrameHeader.isPaddingFrame()) {
                    // The padding header has already been read from the source, so its 6 bytes
                    // count as consumed before the final skip.
                    frameBytesRead += 6
                    break
                }
                // header holds the frame body length alone; the 6 header bytes are counted
                // separately.
                val header = id3v22FrameHeader.frameSize
                // Frame must fit inside the remaining tag data
                if (header < 0 || header > frameSize - frameBytesRead - 6) {
                    // Example: with 990 bytes for frames and 900 already read, a body over 84
                    // bytes stops the loop. Its header's 6 bytes count as read before the final
                    // skip.
                    frameBytesRead += 6
                    break
                }

                // with makes the frame id string the receiver, so this inside the when branches is
                // the id, not the parser.
                with(id3v22FrameHeader.getFrameIdString()) {
                    when (this) {
                        "COM", "ULT" -> {
                            val textInformation = getCOM(source, header)
                            // Both frames share getCOM's layout, so only the key differs.
                            val value = if (this == "COM") ID3v22FieldKey.COMMENT else ID3v22FieldKey.LYRICS
                            textTagWrapperList.add(TextTagWrapper(value, id3v22FrameHeader, textInformation))
                        }
                        "PIC" -> {
                            // Artwork goes straight into the tag because it needs no charset pass.
                            val artwork = getPIC(source, header)
                            tag.add(artwork)
                        }
                        "TXX" -> {
                            // getTXX consumes the whole frame body even when it returns null, so
                            // the count below stays right.
                            val textTagWrapper = getTXX(source, header, readerProperties, id3v22FrameHeader)
                            if (textTagWrapper != null) {
                                textTagWrapperList.add(textTagWrapper)
                            }
                        }

                        "TAL", "TBP", "TCM", "TCO", "TEN", "TKE", "TLA", "TOA", "TP1",
                        "TP2", "TOT", "TPA", "TPE", "TRK", "TT1", "TT2", "TXT", "TYE" -> {
                            val textInformation = getTextInformation(source, header)
                            // TPE is matched here but has no ID3v22FieldKey entry. The lookup
                            // returns null, so its body is read without being stored.
                            val value = ID3v22Frames.instanceOf.getId3KeyFromGenericKey(this)
                            if (value != null) {
                                textTagWrapperList.add(TextTagWrapper(value, id3v22FrameHeader, textInformation))
                            }
                        }

                        else -> {
                            // Unknown frames are skipped by body length so the next header is read
                            // from the right place.
                            source.skip(header.toLong())
                            Logger2.log("mp3v2.2", "not support $this, skip")
                        }
                    }
                }

                // Example: a TT2 frame with an 11-byte body advances the count by 17.
                frameBytesRead += (header + 6)
            }
            // Skips whatever remains of the declared tag after the last frame (padding, or data
            // after a bad frame size), so the source is left at the end of the tag. If the loop
            // ended early this can be a large positive skip.
            source.skip((frameSize - frameBytesRead).toLong())

        }catch (e: Exception
        ) {

        }

        // Text whose frame gave no charset (encoding byte 0 or unknown) is fed to the detector as
        // a whole, so one detected charset is applied to all such frames. Frames with an explicit
        // charset keep it.
        val charsetDetector = readerProperties.charsetDetectorFactory?.create()
        if (charsetDetector != null) {
            for (textTagWrapper in textTagWrapperList) {
                if (textTagWrapper.value.charset == null && textTagWrapper.value.text.isNotEmpty()) {
                    // Raw frame bytes are passed to the detector; frames with empty text add
                    // nothing.
                    val byteArray = textTagWrapper.value.text.toByteArray()
                    charsetDetector.handleData(byteArray, 0, byteArray.size)
                }
            }
            // Null when the detector finds nothing, for example pure ASCII with
            // SimpleCharsetDetector. readerProperties.getCharset then receives null.
            val charset = charsetDetector.getDetectedCharset()
            for (textTagWrapper in textTagWrapperList) {
                val newCharset = textTagWrapper.value.charset ?: readerProperties.getCharset(charset)
                // with brings the frame's header into scope as receiver, so geActualText can strip
                // terminators before decoding with newCharset.
                val data = with(textTagWrapper.idd3v2FrameHeader) { textTagWrapper.value.text.geActualText(newCharset) }
                // The charset actually used is stored together with the value.
                tag.add(textTagWrapper.tag.toMetadataTagField(), data, newCharset)
            }
        }else {
            for (textTagWrapper in textTagWrapperList) {
                // Without a detector, frames lacking an explicit charset use the reader
                // properties' default.
                val newCharset = textTagWrapper.value.charset ?: readerProperties.getCharset()
                val data = with(textTagWrapper.idd3v2FrameHeader) { textTagWrapper.value.text.geActualText(newCharset) }
                tag.add(textTagWrapper.tag.toMetadataTagField(), data, newCharset)
            }
        }
    }

    /**
     * size counts the encoding byte, so the text is the remaining size - 1 bytes.
     */
    private suspend fun getTextInformation(source: MetaSource, size: Int):  TextInformation {
        val textEncoding = source.readByte()
        val charset = getCharset(textEncoding)

        // From here source names the body bytes, shadowing the MetaSource parameter.
        val source = source.readByteArray(size - 1)
        // A single trailing zero terminator is dropped from single-byte text; an empty body is kept
        // as it is. UTF-16 terminators (two bytes) are left to geActualText.
        val dataNew = if (charset != null || source.isEmpty() || source.last() != 0.toByte()) {
            source
        }else {
            // Example: the charset-less body 41 42 00 becomes 41 42.
            source.copyOfRange(0, source.size - 1)
        }

        // charset is null for encoding 0, which later routes this text through detection or the
        // default.
        return TextInformation(charset, ByteString(dataNew))
    }

    /**
     * Extract COM Frame
     *
     * @param size
     */
    private suspend fun getCOM(source: MetaSource, size: Int): TextInformation {
        val textEncoding = source.readByte()
        val charset = getCharset(textEncoding)
        source.readByteArray(3)// lang
        // Body length is the frame size minus the encoding byte and the 3-byte language code. The
        // description and its terminator come before the text, so they are dropped as in v2.3.
        val isUnicode = textEncoding == 1.toByte()
        // Example: encoding 0 and size 12 give an 8-byte body 64 00 68 65 6C 6C 6F 00. The
        // description and its terminator at index 1 are dropped, leaving 68 65 6C 6C 6F 00.
        val source = source.readByteArray(size - 4).let {
            val pos = findTerminator(it, 0, isUnicode)
            // With no terminator, the whole body is kept as text.
            if (pos != -1) it.copyOfRange(pos + (if (isUnicode) 2 else 1), it.size) else it
        }
        // As for plain text, the single trailing zero is trimmed only when no charset was given,
        // which leaves the five bytes of the example.
        val dataNew = if (charset != null || source.isEmpty() || source.last() != 0.toByte()) {
            source
        }else {
            source.copyOfRange(0, source.size - 1)
        }
        return TextInformation(charset, ByteString(dataNew))
    }

    /**
     * Extract TXX(User Defined Text Information) Frame
     *
     * @param size
     */
    private suspend fun getTXX(source: MetaSource, size: Int, readerProperties: ReaderProperties, header: Id3v22FrameHeader): TextTagWrapper? {
        val textEncoding = source.readByte()
        val charset = getCharset(textEncoding)
        // The body after the encoding byte holds the description, its terminator and the value.
        val source = source.readByteArray(size - 1)
        val isUnicode = textEncoding == 1.toByte()
        // For encoding 1 the terminator is a zero byte pair searched on even offsets only; other
        // encodings use a single zero byte.
        val pos = findTerminator(source, 0, isUnicode)
        if (pos != -1) {
            val terminateSize = if (isUnicode) 2 else 1
            val desData = source.copyOfRange(0, pos)
            // Example: encoding 0 with body 41 00 42 43 gives description bytes 41 and value bytes
            // 42 43.
            val valueData = source.copyOfRange(pos + terminateSize, source.size)
            // The description is decoded as ISO-8859-1 when the encoding byte maps to no charset.
            val newCharset: Charset = charset ?: Charsets.ISO_8859_1
            val description = desData.decodeToString(newCharset)
            // toID3v22FieldKey gives null for a description it does not know, which selects the
            // else branch.
            val value = description.toID3v22FieldKey()
            if (value != null) {
                // The trailing-zero trim matches getTextInformation: it applies only to
                // charset-less values that end in zero.
                val info = if (charset != null || valueData.isEmpty() || valueData.last() != 0.toByte()) {
                    valueData
                }else {
                    valueData.copyOfRange(0, valueData.size - 1)
                }
                return TextTagWrapper(value, header, TextInformation(charset, ByteString(info)))
            }else {
                val info = if (charset != null || valueData.isEmpty() || valueData.last() != 0.toByte()) {
                    valueData
                }else {
                    valueData.copyOfRange(0, valueData.size - 1)
                }
                // Descriptions that match no known key are stored under ACOUSTID_FINGERPRINT.
                return TextTagWrapper(ID3v22FieldKey.ACOUSTID_FINGERPRINT, header, TextInformation(charset, ByteString(info)))
            }
        }
        // Without a terminator there is no description/value split, so the frame is dropped.
        return null
    }

    /**
     * Extract PIC frame.
     *
     * @param size frame size
     */
    private suspend fun getPIC(source: MetaSource, size: Int): ArtworkTagField {
        // The encoding byte is read so the remaining size - 1 bytes are exactly format, picture
        // type, description and image.
        val textEncoding = source.readByte()

        //Image format (is always ISO-8859-1 text)
        val data = ByteArray(size - 1)
        source.readFully(data, 0, data.size)

        // The first 3 bytes are the image format, followed by one picture-type byte, then a
        // zero-terminated description.
        val imageType = data.copyOfRange(0 , 3).decodeToString()
        // A frame size under 5 leaves data shorter than 4 bytes, so data[3] throws and the catch
        // in parse ends frame parsing.
        val pictureType = data[3]


        // Skip null terminated description
        val mimeType: String
        // Example: data "PNG", 03, "c", 00, FF D8 finds the zero at 5, so image data starts at 6
        // with FF D8.
        val checkPos = indexOfNull(data, 4)
        // If no zero byte follows, no description is skipped and picture data starts right after
        // the picture-type byte.
        val description = if (checkPos >= 4) {
            checkPos + 1
        }else {
            4
        }


        //Picture data
        val imageData = data.copyOfRange(description, data.size)

        // Only JPG, PNG and GIF get standard MIME names; other formats become "image/" plus the
        // raw 3-letter format.
        when (imageType.uppercase()) {
            "JPG" -> mimeType = "image/jpeg"
            "PNG" -> mimeType = "image/png"
            "GIF" -> mimeType = "image/gif"
            else -> mimeType = "image/$imageType"
        }

       return ArtworkTagField(mimeType, imageData)
    }

    /**
     * Searches for termination sequence
     *
     * @param source      the array of bytes to be searched
     * @param pos start position
     * @param unicode true if unicode
     * @return index of first null or null-pair byte
     */
    private fun findTerminator(source: ByteArray, pos: Int, unicode: Boolean): Int {
        // Returns the index of the terminator's first byte. It returns -1 when no terminator is
        // found or the array is too short from pos.
        return if (unicode) {
            if (source.size < pos + 2) {
                -1
            } else {
                // Steps by 2 from pos so a zero pair straddling two UTF-16 code units is not taken
                // as the terminator. Example: size 5, pos 0 checks i = 0 and 2.
                for (i in pos..source.size - 2 step 2) {
                    if (source[i] == 0.toByte() && source[i + 1] == 0.toByte()) {
                        return i
                    }
                }
                -1
            }
        } else {
            if (source.size < pos + 1) {
                -1
            } else {
                var i = pos
                while (i < source.size) {
                    if (source[i] == 0.toByte()) {
                        return i
                    }
                    i++
                }
                -1
            }
        }
    }

    /**
     * Same scan as the single-byte branch of findTerminator, without its size check; returns -1
     * when start is at or past the end.
     */
    private fun indexOfNull(byteArray: ByteArray, start: Int): Int {
        var i = start
        while (i < byteArray.size) {
            if (byteArray[i] == 0.toByte()) {
                return i
            }
            i++
        }
        return -1
    }

    companion object {
        /**
         * Encoding byte 0 and unknown values return null, leaving the charset to detection or to
         * the reader properties' default.
         */
        private fun getCharset(textEncoding: Byte): Charset? {
            // Charsets.UTF_16 reads the byte order from a leading BOM, while encoding 2 is fixed
            // big-endian.
            return when (textEncoding) {
                0.toByte() -> null
                1.toByte() -> Charsets.UTF_16
                2.toByte() -> Charsets.UTF_16BE
                else -> null
            }
        }
    }
}

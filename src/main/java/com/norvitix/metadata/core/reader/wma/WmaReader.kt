/*
 * Reads ASF (WMA) metadata from a byte source into a MetadataInfo, giving duration, audio format,
 * bit rate, text tags and embedded artwork. The fixed 30-byte top-level header is read and checked
 * first. Its child objects are then walked in order, each one found by comparing its 16-byte GUID
 * with the companion constants. Each handler must consume exactly its object's bytes so that the
 * next GUID read lines up, since the source is read strictly forward. All numbers are read
 * little-endian through the small helpers near the end.
 */
package com.norvitix.metadata.core.reader.wma

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.ArtworkTagField
import com.norvitix.metadata.core.model.AudioFileType
import com.norvitix.metadata.core.model.MetadataInfo
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.reader.MetadataReader
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.Http
import com.norvitix.metadata.core.util.ReadSizeUtil
import com.norvitix.metadata.core.util.UTF16LE
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import io.ktor.client.HttpClient
import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.decodeToString

/**
 * Holds no fields, so each read call works only on the MetadataInfo it creates itself.
 */
class WmaReader : MetadataReader {

    /**
     * URL entry point: hands the URL, client, this reader and a read size from ReadSizeUtil (based
     * on properties.sourceLength) to Http.request, and returns whatever that yields, which may be
     * null.
     */
    override suspend fun read(
        url: String,
        httpClient: HttpClient,
        properties: ReaderProperties
    ): MetadataInfo? {
        return Http.request(
            url,
            httpClient,
            this,
            ReadSizeUtil.getReadSize(properties.sourceLength),
            properties
        )
    }

    /**
     * Parses in a fixed order: header, child objects, then derived stream values. An
     * IllegalStateException from the header check propagates to the caller, and no partial result
     * is returned.
     */
    override suspend fun read(
        metaSource: MetaSource,
        properties: ReaderProperties
    ): MetadataInfo {
        val metadataInfo = MetadataInfo(AudioFileType.Wma)

        // This must come first: it consumes the 30 header bytes and leaves the source at the first
        // child object.
        val header = readAsfHeader(metaSource)
        parseHeaderObjects(metaSource, header, metadataInfo, properties)

        // Runs after all objects are parsed, because its sample-based duration replaces the one
        // taken from the file properties.
        calculateStreamInfo(metadataInfo, properties)

        metadataInfo.tag.tagType = "ASF"
        return metadataInfo
    }

    /**
     * Consumes exactly 30 bytes: a 16-byte GUID, an 8-byte size, a 4-byte child count and two
     * reserved bytes that must be 0x01 and 0x02. Anything else is rejected with
     * IllegalStateException.
     */
    private suspend fun readAsfHeader(metaSource: MetaSource): AsfHeaderObject {
        val objectId = metaSource.readByteString(16)
        if (objectId != ASF_HEADER_OBJECT_GUID) {
            throw IllegalStateException("Invalid ASF header GUID: ${objectId.decodeToString()}")
        }
        val objectSize = metaSource.readLongLe() // 8
        val childObjectCount = metaSource.readIntLe().toLong() // 4
        val reserved = metaSource.readByte() // 1
        if (reserved != 0x01.toByte()) {
            throw IllegalStateException("Invalid ASF header reserved byte: $reserved")
        }
        val reserved2 = metaSource.readByte() // 1
        if (reserved2 != 0x02.toByte()) {
            throw IllegalStateException("Invalid ASF header reserved2 byte: $reserved2")
        }
        return AsfHeaderObject(
            objectSize,
            childObjectCount,
            reserved
        )
    }

    /**
     * Stops at whichever comes first: the declared child count or the end of the header object in
     * bytes. A child count that is too large therefore cannot make it read past the header.
     */
    private suspend fun parseHeaderObjects(
        metaSource: MetaSource,
        asfHeaderObject: AsfHeaderObject,
        metadataInfo: MetadataInfo,
        properties: ReaderProperties
    ) {
        // The header began 30 bytes before the current position, so its end is position - 30 +
        // objectSize. Example: header at offset 0, objectSize 5000, position 30 gives 30 + 5000 -
        // 30 = 5000.
        val totalLength = metaSource.getPosition() + asfHeaderObject.objectSize - 30L
        var n = 0
        while (n < asfHeaderObject.childObjectCount) {
            if (metaSource.getPosition() >= totalLength) break
            val objectId = metaSource.readByteString(16)
            // The size counts the whole object, including the 16-byte GUID and this 8-byte size,
            // so skipped objects have 24 subtracted.
            val size = readUint64(metaSource)
            if (objectId == FILE_PROPERTIES_OBJECT_GUID) {
                // The file properties, content description and extended description handlers take
                // their lengths from their own fields rather than from size. They end exactly at
                // the object boundary only when those fields agree with it.
                readFilePropertiesObject(metaSource, metadataInfo)
            } else if (objectId == STREAM_PROPERTIES_OBJECT_GUID) {
                readStreamPropertiesObject(metaSource, metadataInfo, size)
            } else if (objectId == CONTENT_DESCRIPTION_OBJECT_GUID){
                readContentDescriptionObject(metaSource, metadataInfo)
            } else if (objectId == EXTENDED_CONTENT_DESCRIPTION_OBJECT_GUID){
                readExtendedContentDescriptionObject(metaSource, metadataInfo)
            } else if (objectId == HEADER_EXTENSION_OBJECT_GUID){
                metaSource.skip(size - 24)
            } else {
                metaSource.skip(size - 24)
            }

            n++
        }
    }

    /**
     * Consumes an 80-byte body: a 16-byte identifier that is skipped, six 64-bit values and four
     * 32-bit values. Only the value read into duration is kept.
     */
    private suspend fun readFilePropertiesObject(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo
    ): Unit {
        metaSource.skip(16)
        val fileSize = readUint64(metaSource)
        val creationDate = readUint64(metaSource)
        val dataPacketsCount = readUint64(metaSource)
        val playDuration = readUint64(metaSource)
        val duration = readUint64(metaSource)
        val sendDuration = readUint64(metaSource)
        val flags = readUint32(metaSource)
        val minPacketSize = readUint32(metaSource)
        val maxPacketSize = readUint32(metaSource)
        val maxBitrate = readUint32(metaSource)

        // Dividing by 10000 turns 100-nanosecond units into milliseconds. Example: 30,000,000
        // becomes 3000 ms.
        metadataInfo.streamInfo.duration = (duration / 10000L)
    }

    /**
     * The length argument is the whole object size, including its 24-byte prefix. The fixed part
     * read before the branch is 54 bytes: 16 + 16 + 8 + 4 + 4 + 2 + 4.
     */
    private suspend fun readStreamPropertiesObject(metaSource: MetaSource, metadataInfo: MetadataInfo, length: Long) {
        val streamType = metaSource.readByteString(16)
        metaSource.skip(16)
        val timeOffset = readUint64(metaSource)
        val typeSpecificDataLength = readUint32(metaSource)
        val errorConcealmentDataLength = readUint32(metaSource)

        val flags = readUint16(metaSource)
        // The low 7 bits of flags give the stream number, and bit 15 (32768) marks encrypted
        // content.
        val streamNumber: Int = flags and 127
        val encryptedContentFlag: Int
        encryptedContentFlag = if ((flags and 32768) != 0) {
            1
        } else {
            0
        }

        metaSource.skip(4)
        // An audio stream adds 18 bytes of format fields (2+2+4+4+2+2+2) followed by codec data of
        // the size just read.
        if (streamType == AUDIO_STREAM_GUID) {
            val formatTag = readUint16(metaSource)
            val channelCount = readUint16(metaSource)
            val samplesPerSecond = readUint32(metaSource)
            val averageBytesPerSecond = readUint32(metaSource)
            val blockAlign = readUint16(metaSource)
            val bitsPerSample = readUint16(metaSource)
            val codecSpecificDataSize: Int = readUint16(metaSource)
            val codecSpecificData = metaSource.readByteArray(codecSpecificDataSize)
            val codecHeaderLen = 18 + codecSpecificData.size
            // What is left after the prefix, the fixed part and the format block is skipped.
            // Example: length 124 with 10 codec bytes gives 124 - 24 - 28 - 54 = 18 bytes skipped.
            val skipData = length - 24 - codecHeaderLen - 54
            metaSource.skip(skipData)
            metadataInfo.streamInfo.run {
                sampleRate = samplesPerSecond.toInt()
                this.channelCount = channelCount
                this.bitsPerSample = bitsPerSample
                // averageBytesPerSecond is in bytes, so shifting left by 3 multiplies by 8 to give
                // bits per second, kept in kb/s as the other readers do. Example: 16000 bytes/s
                // becomes 128.
                bitRate = (averageBytesPerSecond shl 3).toInt() / 1000
            }
            println("test")
            return
        } else {
            // Streams other than audio (such as a cover picture that ffmpeg stores as a video
            // stream) are skipped: 24 byte prefix plus the 54 bytes of fixed fields read above.
            metaSource.skip(length - 24 - 54)
        }
    }

    private suspend fun readContentDescriptionObject(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo
    ) {
        val tag = metadataInfo.tag
        val titleLength = readUint16(metaSource)
        val authorLength = readUint16(metaSource)
        val copyrightLength = readUint16(metaSource)
        val descriptionLength = readUint16(metaSource)
        val ratingLength = readUint16(metaSource)
        if (titleLength > 0) {
           // Lengths are in bytes, not characters. Each UTF-16LE character takes two of them,
           // including any trailing terminator.
           val value = readUnicodeStringFix(metaSource,titleLength)
            tag.add(MetadataTagField.TITLE, value, Charsets.UTF16LE)
        }
        if (authorLength > 0) {
            val value = readUnicodeStringFix(metaSource,authorLength)
            tag.add(MetadataTagField.ARTIST, value, Charsets.UTF16LE)
        }
        if (copyrightLength > 0) {
            val value = readUnicodeStringFix(metaSource,copyrightLength)
            tag.add(MetadataTagField.COMMENT, value, Charsets.UTF16LE)
        }
        if (descriptionLength > 0) {
            val value = readUnicodeStringFix(metaSource,descriptionLength)
            tag.add(MetadataTagField.COMMENT, value, Charsets.UTF16LE)
        }
        if (ratingLength > 0) {
            val value = readUnicodeStringFix(metaSource,ratingLength)
            tag.add(MetadataTagField.COMMENT, value, Charsets.UTF16LE)
        }
    }

    /**
     * A 16-bit descriptor count is followed by that many descriptors. Each has a name length and
     * name, a 16-bit value type, a 16-bit value length and the value. Every branch must consume
     * its value so that the next descriptor starts at the right byte.
     */
    private suspend fun readExtendedContentDescriptionObject(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo
    ) {
        val tag = metadataInfo.tag
        val count = readUint16(metaSource)
        var i = 0
        while (i < count) {
            val nameLength = readUint16(metaSource)
            var name = readUnicodeStringFix(metaSource, nameLength)
            val type: Int = readUint16(metaSource)
            var value: String
            when (type) {
                0 -> {
                    val valueLength = readUint16(metaSource)
                    value = readUnicodeStringFix(metaSource, valueLength)
                    // Names are matched case-insensitively. WM/Track and WM/TrackNumber both feed
                    // TRACK.
                    when (name.lowercase()) {
                        "wm/lyrics" -> {
                            tag.add(MetadataTagField.LYRICS, value, Charsets.UTF16LE)
                        }
                        "wm/genre" -> {
                            tag.add(MetadataTagField.GENRE, value, Charsets.UTF16LE)
                        }
                        "wm/track" -> {
                            tag.add(MetadataTagField.TRACK, value, Charsets.UTF16LE)
                        }
                        "wm/albumtitle" -> {
                            tag.add(MetadataTagField.ALBUM, value, Charsets.UTF16LE)
                        }
                        "wm/composer" -> {
                            tag.add(MetadataTagField.COMPOSER, value, Charsets.UTF16LE)
                        }
                        "wm/year" -> {
                            tag.add(MetadataTagField.YEAR, value, Charsets.UTF16LE)
                        }
                        "wm/tracknumber" -> {
                            tag.add(MetadataTagField.TRACK, value, Charsets.UTF16LE)
                        }
                        else -> {
                            // A string attribute with an unrecognised name is kept under its own
                            // name as the field key.
                            tag.add(MetadataTagField(name), value, Charsets.UTF16LE)
                        }
                    }
                }
                // Type 1 holds raw bytes. Only WM/Picture is decoded; all other byte values are
                // skipped by their length.
                1 -> {
                    val valueLength = readUint16(metaSource)
                    value = name.lowercase()
                    if (value == "wm/picture") {
                        // The picture attribute holds type, size, MIME type and description
                        // before the image bytes.
                        tag.add(readPicture(metaSource.readByteArray(valueLength)))
                    } else {
                        metaSource.skip(valueLength.toLong())
                    }
                }
                2 -> {
                    val valueLength = readUint16(metaSource)
                    // Four bytes are read for a boolean and only the first (low) byte is tested
                    // against 1.
                    val bool = readBool(metaSource, 4)
                    tag.add(MetadataTagField(name), bool.toString(), Charsets.UTF16LE)
                }
                // For types 2 to 5 the number of bytes read is fixed by the type (4, 4, 8 and 2).
                // The value length is read only to move past it.
                3 -> {
                    val valueLength = readUint16(metaSource)
                    val uint32 = readUint32(metaSource)
                    tag.add(MetadataTagField(name),uint32.toString(), Charsets.UTF16LE)
                }
                4 -> {
                    val valueLength = readUint16(metaSource)
                    val uint64 = readUint64(metaSource)
                    tag.add(MetadataTagField(name),uint64.toString(), Charsets.UTF16LE)
                }
                5 -> {
                    val valueLength = readUint16(metaSource)
                    val uint16 = readUint16(metaSource)
                    tag.add(MetadataTagField(name),uint16.toString(), Charsets.UTF16LE)
                }
                6 -> {
                    val valueLength = readUint16(metaSource)
                    val guid = metaSource.readByteString(16)
                }
                else -> {
                    // Unknown types are skipped using their declared value length.
                    val valueLength = readUint16(metaSource)
                    metaSource.skip(valueLength.toLong())
                }
            }
            i++
        }
    }

    /**
     * WM/Picture: picture type (1 byte), image size (4 bytes LE), MIME type and description as
     * zero-terminated UTF-16LE strings, then the image.
     */
    private fun readPicture(blob: ByteArray): ArtworkTagField {
        // Starts after the 1-byte picture type and the 4-byte size, where the MIME type string
        // begins.
        var pos = 5
        fun readUtf16z(): String {
            val start = pos
            // Steps two bytes at a time until it finds a 0x0000 code unit or runs out of bytes.
            // The terminator itself is left out of the decoded text.
            while (pos + 1 < blob.size && (blob[pos] != 0.toByte() || blob[pos + 1] != 0.toByte())) pos += 2
            val text = blob.decodeToString(Charsets.UTF16LE, start, pos - start)
            // Moves past the two-byte terminator, so pos points to the next string or to the
            // image.
            pos += 2
            return text
        }
        val mimeType = readUtf16z()
        // The description is read only to advance pos to the image bytes.
        readUtf16z()
        // Assembles the little-endian 32-bit image size from bytes 1 to 4. A size with the top bit
        // set becomes a negative Int.
        val size = (blob[1].toInt() and 0xff) or ((blob[2].toInt() and 0xff) shl 8) or
                ((blob[3].toInt() and 0xff) shl 16) or ((blob[4].toInt() and 0xff) shl 24)
        // The declared size is used only when it fits in the remaining bytes; otherwise the image
        // runs to the end of the blob. Example: blob 1000 bytes, pos 40, size 960 gives end 1000.
        // With size 2000, end is still 1000.
        val end = if (size in 0..(blob.size - pos).coerceAtLeast(0)) pos + size else blob.size
        // coerceAtMost keeps the start from passing end when the strings run to the end of the
        // blob.
        return ArtworkTagField(mimeType, blob.copyOfRange(pos.coerceAtMost(end), end))
    }

    private suspend fun readHeaderExtensionObject(
        metaSource: MetaSource,
        metadataInfo: MetadataInfo,
        properties: ReaderProperties
    ) {
        metaSource.skip(22)
        val js = readUint32(metaSource)
        val jsonStr = metaSource.readByteString(js.toInt())
    }

    /**
     * When a sample count and a sample rate are both known, the duration in milliseconds becomes
     * sampleCount * 1000 / sampleRate. Example: 441000 samples at 44100 Hz gives 10000 ms,
     * replacing the value from file properties.
     */
    private suspend fun calculateStreamInfo(metadataInfo: MetadataInfo,properties: ReaderProperties){
        if (metadataInfo.streamInfo.sampleRate != null && metadataInfo.streamInfo.sampleCount > 0) {
            metadataInfo.streamInfo.duration =
                (metadataInfo.streamInfo.sampleCount * 1000 / metadataInfo.streamInfo.sampleRate!!)
        }

        if (properties.sourceLength > 0L) {
            val duration = metadataInfo.streamInfo.duration
        }
    }

    /**
     * Masking with 0xffff keeps the result in 0..65535.
     */
    private suspend fun readUint16(metaSource: MetaSource): Int {
        return metaSource.readUShortLe().toInt() and 0xffff
    }

    /**
     * The value is read as a signed Int and then widened, so a field with the top bit set comes
     * back negative.
     */
    private suspend fun readUint32(metaSource: MetaSource): Long {
        return metaSource.readIntLe().toLong()
    }

    /**
     * Consumes size bytes from the source whatever their content, keeping later reads aligned.
     */
    private suspend fun readBool(metaSource: MetaSource, size: Int): Boolean {
        var value = metaSource.readByteArray(size)
        // Only the first (least significant) byte of the field decides the result; all other bytes are ignored.
        return value[0] == 0x01.toByte()
    }

    /**
     * Returned as a signed Long, so values at or above 2^63 appear negative.
     */
    private suspend fun readUint64(metaSource: MetaSource): Long {
        return metaSource.readLongLe()
    }

    private suspend fun readUnicodeString(metaSource: MetaSource, length: Int): String {
        return metaSource.readByteArray(length).decodeToString(charset = Charsets.UTF16LE)
    }

    /**
     * The length is in bytes. A short read throws IllegalArgumentException. A trailing two-byte
     * zero terminator is dropped before decoding. Example: "Hi" stored as 6 bytes decodes only the
     * first 4; without the terminator all bytes are decoded.
     */
    private suspend fun readUnicodeStringFix(metaSource: MetaSource, length: Int): String {
        val byteArray = metaSource.readByteArray(length)
        if (byteArray.size != length) {
            throw IllegalArgumentException("Invalid unicode string length: $length")
        } else if(byteArray.size >= 2 && byteArray[length - 2] == 0.toByte() && byteArray[length - 1] == 0.toByte()) {
            return byteArray.decodeToString(charset = Charsets.UTF16LE, off = 0, len = length - 2)
        } else {
            return byteArray.decodeToString(charset = Charsets.UTF16LE)
        }
    }

    /**
     * The GUIDs are held as 16-byte ByteStrings in the byte order they have in the file, so they
     * can be compared by content with the bytes read from the source.
     */
    companion object {
        val ASF_HEADER_OBJECT_GUID = ByteString(*(
                byteArrayOf(
                    0x30, 0x26, 0xB2.toByte(), 0x75, 0x8E.toByte(), 0x66, 0xCF.toByte(), 0x11, 0xA6.toByte(),
                    0xD9.toByte(), 0x00, 0xAA.toByte(), 0x00, 0x62, 0xCE.toByte(), 0x6C
                )))

        // ASF_FILE_PROPERTIES_OBJECT
        val FILE_PROPERTIES_OBJECT_GUID = ByteString(*(
            byteArrayOf(
                0xA1.toByte(), 0xDC.toByte(), 0xAB.toByte(), 0x8C.toByte(), 0x47, 0xA9.toByte(), 0xCF.toByte(),
                0x11, 0x8E.toByte(), 0xE4.toByte(), 0x00, 0xC0.toByte(), 0x0C, 0x20, 0x53, 0x65
            )))

        // ASF_STREAM_PROPERTIES_OBJECT
        val STREAM_PROPERTIES_OBJECT_GUID = ByteString(*(
            byteArrayOf(
                0x91.toByte(), 0x07, 0xDC.toByte(), 0xB7.toByte(), 0xB7.toByte(), 0xA9.toByte(),
                0xCF.toByte(), 0x11, 0x8E.toByte(), 0xE6.toByte(), 0x00, 0xC0.toByte(), 0x0C, 0x20, 0x53, 0x65
            )))

        // ASF_CONTENT_DESCRIPTION_OBJECT
        val CONTENT_DESCRIPTION_OBJECT_GUID = ByteString(*(
            byteArrayOf(
                0x33, 0x26, 0xB2.toByte(), 0x75, 0x8E.toByte(), 0x66, 0xCF.toByte(), 0x11, 0xA6.toByte(),
                0xD9.toByte(), 0x00, 0xAA.toByte(), 0x00, 0x62, 0xCE.toByte(), 0x6C
        )))

        // ASF_EXTENDED_CONTENT_DESCRIPTION_OBJECT
        val EXTENDED_CONTENT_DESCRIPTION_OBJECT_GUID = ByteString(*(
            byteArrayOf(
                0x40.toByte(), 0xA4.toByte(), 0xD0.toByte(), 0xD2.toByte(), 0x07, 0xE3.toByte(),
                0xD2.toByte(), 0x11, 0x97.toByte(), 0xF0.toByte(), 0x00, 0xA0.toByte(), 0xC9.toByte(), 0x5E, 0xA8.toByte(), 0x50
        )))

        // ASF_HEADER_EXTENSION_OBJECT
        val HEADER_EXTENSION_OBJECT_GUID = ByteString(*(
            byteArrayOf(
                0xB5.toByte(), 0x03, 0xBF.toByte(), 0x5F, 0x2E, 0xA9.toByte(), 0xCF.toByte(), 0x11,
                0x8E.toByte(), 0xE3.toByte(), 0x00, 0xC0.toByte(), 0x0C, 0x20, 0x53, 0x65
        )))

        /**
         * Compared with the stream-type field of a stream properties object to pick out audio
         * streams.
         */
        val AUDIO_STREAM_GUID = ByteString(*(
            byteArrayOf(
                0x40.toByte(), 0x9E.toByte(), 0x69.toByte(), 0xF8.toByte(), 0x4D.toByte(), 0x5B, 0xCF.toByte(),
                0x11, 0xA8.toByte(), 0xFD.toByte(), 0x00, 0x80.toByte(), 0x5F.toByte(), 0x5C, 0x44, 0x2B
        )))
    }

}

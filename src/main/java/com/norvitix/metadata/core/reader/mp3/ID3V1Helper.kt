/*
 * Reads a 128-byte ID3v1 block and turns its fixed-width fields into string fields on a
 * MetadataTag. readId3v1 pulls the block from the source and checks for the "TAG" marker, while
 * parseTagWithoutHeader accepts a block that lacks those three marker bytes. Both feed parseTag.
 * It picks the v1.1 layout, can run a charset detector over the text fields, and decodes title,
 * artist, album and year at fixed offsets. It then adds those fields with the track and the raw
 * genre byte.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.model.StringTagField
import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.decodeToStringRemoveEmpty
import java.nio.charset.Charset

object ID3V1Helper {

    /**
     * Total size of an ID3v1 block, including the three marker bytes.
     */
    const val TAG_LENGTH = 128

    suspend fun readId3v1(metaSource: MetaSource, metadataTag: MetadataTag, readerProperties: ReaderProperties): Boolean {
        val tagBuffer = ByteArray(TAG_LENGTH)
        // The 128 bytes are consumed before the marker check, so a false result still leaves the
        // source advanced past them.
        metaSource.readFully(tagBuffer, 0, TAG_LENGTH)

        val header = tagBuffer.decodeToString(0, 3, false)
        if (header != "TAG") {
            return false
        }

        parseTag(tagBuffer, readerProperties, metadataTag)
        return true
    }

    fun parseTagWithoutHeader(buffer: ByteArray, readerProperties: ReaderProperties, metadataTag: MetadataTag) {
        val newBuffer = ByteArray(3)
        // Three zero bytes are prepended where the marker would be, so parseTag's fixed offsets
        // (title at 3, genre at 127) work unchanged.
        parseTag(newBuffer + buffer, readerProperties, metadataTag)
    }

    private fun parseTag(buffer: ByteArray, readerProperties: ReaderProperties, metadataTag: MetadataTag) {
        val charSetDetectorFactory = readerProperties.charsetDetectorFactory

        // ID3v1.1: a shortened comment leaves room for the track number in byte 126
        val isV11 = if (buffer[125].toInt() == 0) {
            true
        } else {
            buffer[126] > 0 && buffer[126] <= -31
        }

        // In v1.1 the comment spans bytes 97 to 124, leaving byte 125 as the zero separator and
        // byte 126 for the track.
        val commentLength = if (isV11) 28 else 30

        var detectedCharset: Charset? = null
        charSetDetectorFactory?.create()?.let { detector ->
            detector.handleData(buffer, 3, 30)
            detector.handleData(buffer, 33, 30)
            detector.handleData(buffer, 63, 30)
            if (isV11) detector.handleData(buffer, 97, commentLength)
            // Only a non-null detection replaces the null default, and getCharset then chooses the
            // final charset from it.
            if (detector.getDetectedCharset() != null) detectedCharset = detector.getDetectedCharset()
        }

        val charset = readerProperties.getCharset(detectedCharset)

        val title = buffer.decodeToStringRemoveEmpty(charset, 3, 30).trimEnd()
        val artist = buffer.decodeToStringRemoveEmpty(charset, 33, 30).trimEnd()
        val album = buffer.decodeToStringRemoveEmpty(charset, 63, 30).trimEnd()
        val year = buffer.decodeToStringRemoveEmpty(charset, 93, 4).trimEnd()

        var track = 0
        if (isV11) {
            // toUByte keeps tracks above 127 positive, so a stored byte of 200 gives 200 rather
            // than -56.
            track = buffer[126].toUByte().toInt()
        }

        val comment = buffer.decodeToStringRemoveEmpty(charset, 97, commentLength).trimEnd()

        // The genre stays a signed byte, so a genre index of 255 is stored as the string "-1".
        val genre = buffer[127]

        metadataTag.add(StringTagField(MetadataTagField.TITLE, title, charset))
        metadataTag.add(StringTagField(MetadataTagField.ARTIST, artist, charset))
        metadataTag.add(StringTagField(MetadataTagField.ALBUM, album, charset))
        metadataTag.add(StringTagField(MetadataTagField.YEAR, year, charset))
        metadataTag.add(StringTagField(MetadataTagField.GENRE, genre.toString(), charset))
        // The track is "0" whenever the v1.1 layout was not detected.
        metadataTag.add(StringTagField(MetadataTagField.TRACK, track.toString(), charset))

        metadataTag.tagType = "ID3V1"
    }

}

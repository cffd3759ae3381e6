/*
 * Reads the INFO list in two passes. The first collects every raw value and feeds it to the
 * optional charset detector. The second decodes all values with the one charset chosen after
 * everything was seen, so all fields share it.
 */
package com.norvitix.metadata.core.reader.wav.chunk

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.model.MetadataTagField
import com.norvitix.metadata.core.util.ByteBuffer
import com.norvitix.metadata.core.util.decodeToStringRemoveEmpty

/**
 * A "LIST" chunk of type INFO: sub chunks of id, little-endian size and zero terminated text,
 * each padded to an even length, read into the tag.
 */
class WavListChunk(
    private val metadataTag: MetadataTag,
    private val data: ByteArray,
    private val chunkHeader: ChunkHeader,
    private val properties: ReaderProperties
) {

    /**
     * Returns false when the list is not an INFO list.
     */
    fun readChunk(): Boolean {
        val buffer = ByteBuffer(data)
        // With fewer than four bytes the check short-circuits before readString is called.
        if (buffer.remaining() < 4 || buffer.readString(4) != INFO) {
            return false
        }
        val values = ArrayList<Pair<String, ByteArray>>()
        val charsetDetector = properties.charsetDetectorFactory?.create()
        while (buffer.remaining() >= 8) {
            val id = buffer.readString(4)
            val size = buffer.readLittleEndianUnsignedIntToInt()
            // A size past the end marks a truncated sub chunk and stops the scan; values collected
            // before it are still stored.
            if (size > buffer.remaining()) {
                break
            }
            val value = buffer.readByteArray(size)
            values.add(id to value)
            charsetDetector?.handleData(value, 0, value.size)
            // An odd size is followed by a pad byte, e.g. size 5 skips one byte so the next id
            // starts on an even offset.
            if (size % 2 == 1 && buffer.hasRemaining()) {
                buffer.get()
            }
        }
        val charset = properties.getCharset(charsetDetector?.getDetectedCharset())
        for ((id, value) in values) {
            val text = value.decodeToStringRemoveEmpty(charset)
            // Values that decode to nothing are not added.
            if (text.isNotEmpty()) {
                metadataTag.add(fieldOf(id), text, charset)
            }
        }
        return true
    }

    /**
     * ITRK and IPRT both give TRACK; any other id becomes a field named by the raw id, e.g.
     * "ISFT".
     */
    private fun fieldOf(id: String): MetadataTagField {
        return when (id) {
            "INAM" -> MetadataTagField.TITLE
            "IART" -> MetadataTagField.ARTIST
            "IPRD" -> MetadataTagField.ALBUM
            "IGNR" -> MetadataTagField.GENRE
            "ICRD" -> MetadataTagField.YEAR
            "ITRK", "IPRT" -> MetadataTagField.TRACK
            "ICMT" -> MetadataTagField.COMMENT
            "IMUS" -> MetadataTagField.COMPOSER
            else -> MetadataTagField(id)
        }
    }

    companion object {
        const val INFO = "INFO"
    }
}

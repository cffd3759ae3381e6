/*
 * Holds the tag header fields and parses them from a source whose "ID3" marker has already been
 * read. syncSafeInt is also used by the frame header reader for v2.4 frame sizes.
 */
package com.norvitix.metadata.core.reader.mp3.id3v2

import com.norvitix.metadata.core.source.MetaSource

/**
 * The ID3v2 tag header that follows the "ID3" marker: major version, revision, flags and the
 * sync-safe size of the tag body (everything after these 10 header bytes).
 */
class Id3v2Header(
    val identifier: String,
    val version: Int,
    val revision: Int,
    val flags: Int,
    val size: Int
) {

    /**
     * Flag bit 6 marks an extended header in v2.3 and v2.4; in v2.2 the same bit means compression.
     */
    fun extendedHeader(): Boolean {
        return version >= 3 && (flags and 0x40) != 0
    }

    companion object {

        /**
         * Reads the 7 header bytes after the already consumed identifier, leaving the source at the
         * first byte of the tag body.
         */
        suspend fun read(source: MetaSource, identifier: String): Id3v2Header {
            val version = source.readByte().toInt() and 0xff
            val revision = source.readByte().toInt() and 0xff
            val flags = source.readByte().toInt() and 0xff
            val sizeBytes = source.readByteArray(4)
            // size excludes the 10 header bytes, so the tag ends 10 + size bytes after its start.
            return Id3v2Header(identifier, version, revision, flags, syncSafeInt(sizeBytes))
        }

        /**
         * Four bytes of which only the low 7 bits count, most significant first.
         */
        fun syncSafeInt(bytes: ByteArray): Int {
            var r = 0
            for (b in bytes) {
                // Example: 00 00 02 01 gives (2 shl 7) or 1 = 257. Four bytes carry at most 28
                // bits.
                r = (r shl 7) or (b.toInt() and 0x7f)
            }
            return r
        }
    }
}

/*
 * Reads MP4 atoms, each a big-endian 32-bit size followed by a four-character type and a payload.
 * readAtomMatch reads from a streaming MetaSource. It loads the payload when the type matches;
 * otherwise it returns how many bytes to skip and leaves the skipping to the caller. readAtom
 * parses from an in-memory ByteBuffer and returns null instead of throwing on a bad header or
 * length.
 */
package com.norvitix.metadata.core.reader.mp4

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.ByteBuffer

class Atom(val type: String, val data: ByteArray) {

    companion object {

        private const val MAX_UNSIGNED_INT = 1L shl 32

        /**
         * The Triple holds the atom (null when the type differs), the type found, and a byte
         * count: the payload length on a match, the length to skip otherwise.
         */
        suspend fun readAtomMatch(metaSource: MetaSource, type: String, sizeLimit: Long): Triple<Atom?, String, Long> {
            val bytes = metaSource.readByteArray(8)
            // This is read as a signed Int, so a size of 2^31 or more becomes negative and, on a
            // match, takes the empty-data branch.
            val size = byteArrayToInt(0, bytes).toLong()
            val atomType = bytes.decodeToString(4, 8)
            if (atomType != type) {
                // The skip length is size minus 8, or the 64-bit size minus 16 when size is 1;
                // a size of 0 or 2 to 7 gives a negative value.
                val unsignedSize = toUnsignedLong(size.toInt())
                // A size of 1 means a 64-bit size follows. For example, a large size of 40 gives a
                // skip of 24, because 16 header bytes are already read.
                if (unsignedSize == 1L) {
                    val largeSize = toLong(0, metaSource.readByteArray(8))
                    return Triple(null, atomType, largeSize - 16)
                }
                return Triple(null, atomType, unsignedSize - 8)
            }

            if (size > sizeLimit) {
                throw IllegalArgumentException("atom size $size is too large");
            }

            // Size 1 is rejected here as well, so a matching atom cannot use the 64-bit size form.
            if (size in 1L..7L) {
                throw IllegalArgumentException("atom size $size is too small");
            }

            // a non-positive size yields an atom without data
            val data = if (size > 0) {
                // For example, size 24 reads 16 payload bytes and reports 16.
                metaSource.readByteArray(size.toInt() - 8)
            } else {
                byteArrayOf()
            }
            return Triple(Atom(atomType, data), atomType, size - 8)
        }

        private fun toUnsignedLong(n: Int): Long {
            return n.toLong() and 0xffff_ffffL
        }

        fun toLong(startIndex: Int, bytes: ByteArray): Long {
            return ((bytes[startIndex].toLong() and 0xFFL) shl 56) or
                    ((bytes[startIndex + 1].toLong() and 0xFFL) shl 48) or
                    ((bytes[startIndex + 2].toLong() and 0xFFL) shl 40) or
                    ((bytes[startIndex + 3].toLong() and 0xFFL) shl 32) or
                    ((bytes[startIndex + 4].toLong() and 0xFFL) shl 24) or
                    ((bytes[startIndex + 5].toLong() and 0xFFL) shl 16) or
                    ((bytes[startIndex + 6].toLong() and 0xFFL) shl 8) or
                    (bytes[startIndex + 7].toLong() and 0xFFL)
        }

        /**
         * Decodes four bytes big-endian; for example, 00 00 01 02 gives 258.
         */
        fun byteArrayToInt(startIndex: Int, bytes: ByteArray): Int {
            if (bytes.size < 4) {
                throw IllegalArgumentException("Byte array must be at least 4 bytes int")
            }
            return ((bytes[startIndex].toInt() and 0xff) shl 24) or
                    ((bytes[startIndex + 1].toInt() and 0xff) shl 16) or
                    ((bytes[startIndex + 2].toInt() and 0xff) shl 8) or
                    (bytes[startIndex + 3].toInt() and 0xff)
        }

        /**
         * The result is narrowed to Short, so FF FE yields -2 rather than 65534.
         */
        fun byteArrayShort(startIndex: Int, bytes: ByteArray): Short {
            if (bytes.size < 2) {
                throw IllegalArgumentException("Byte array must be at least 2 bytes short")
            }
            return (((bytes[startIndex].toInt() and 0xff) shl 8) or (bytes[startIndex + 1].toInt() and 0xff)).toShort()
        }

        /**
         * Treats a 32-bit size of 1 as a marker for a following 64-bit size, and returns null
         * rather than throwing when a header or payload does not fit.
         */
        fun readAtom(input: ByteBuffer): Atom? {
            // skip zero-sized padding words
            var size = 0L
            while (input.remaining() >= 4) {
                size = toUnsignedLong(input.getInt())
                if (size != 0L) {
                    break
                }
            }
            // Sizes 2 to 7 are shorter than a header and are rejected; a buffer holding only zero
            // words also ends here with size 0.
            if (input.remaining() < 4 || (size < 8L && size != 1L)) {
                return null
            }
            val type = input.readString(4)
            val data = when (size) {
                1L -> {
                    if (input.remaining() < 8) {
                        return null
                    }
                    val largeSize = input.getLong()
                    // largeSize includes the 16 header bytes, so values below 16 are invalid; for
                    // example, 48 reads 32 payload bytes.
                    if (largeSize < 16L || largeSize - 16L > input.remaining()) {
                        return null
                    }
                    input.readByteArray((largeSize - 16L).toInt())
                }

                else -> {
                    // For example, size 20 needs at least 12 bytes remaining.
                    if (size - 8L > input.remaining()) {
                        return null
                    }
                    input.readByteArray((size - 8L).toInt())
                }
            }
            return Atom(type, data)
        }
    }

    /**
     * Only the type is printed; the payload is left out.
     */
    override fun toString(): String {
        return "Atom(type=$type)"
    }
}

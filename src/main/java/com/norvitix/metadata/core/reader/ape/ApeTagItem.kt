/*
 * Parses one APE tag item from a MetaSource and picks the charset its value should be decoded
 * with. read consumes the value size, the flags and the key in that order. It checks the size
 * limit before allocating the value. It then passes the flags and the tag version to getCharset,
 * which calls getIsUTF8Text only for version 2000 and later.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_8
import com.fleeksoft.charset.Charsets
import java.nio.charset.Charset

class ApeTagItem internal constructor(val key: String, val value: ByteArray, val charset: Charset) {


    override fun toString(): String {
        return "ApeTagItem(key=$key, value=$value)"
    }

    companion object {

        /**
         * Covers bits 1 and 2 (value 6), which hold the item's data type.
         */
        private const val TAG_FIELD_FLAG_DATA_TYPE_MASK	= (1 shl 1) or (1 shl 2)
        /**
         * Data type 0 under the mask marks UTF-8 text.
         */
        private val TAG_FIELD_FLAG_DATA_TYPE_TEXT_UTF8 = (0 shl 1).toUInt()


        /** Reads one tag item: value size, flags, null-terminated key, then the raw value bytes. */
        suspend fun read(source: MetaSource, version: UInt): ApeTagItem {
            val size = source.readUIntLe().toInt()
            val flags = source.readUIntLe()
            val fieldName = source.readString(Charsets.UTF_8)
            // The cap of 10485760 bytes (10 MiB) is checked before allocating the value array, so
            // an oversized item fails without reading its value.
            if (size > 10485760) {
                throw IllegalStateException("field value size is too large")
            }
            val fieldValue = source.readByteArray(size)

            val  tagItem = ApeTagItem(fieldName, fieldValue, getCharset(flags, version.toInt()))
            return tagItem
        }

        fun getIsUTF8Text(flag: UInt): Boolean {
            // For example, flags 1 gives 1 and 6 = 0, so the value is UTF-8, while flags 2 gives 2
            // and 6 = 2, so it is not.
            return (flag and TAG_FIELD_FLAG_DATA_TYPE_MASK.toUInt()) == TAG_FIELD_FLAG_DATA_TYPE_TEXT_UTF8
        }

        fun getCharset(flag: UInt, version: Int): Charset {
            // Versions below 2000 always get US-ASCII, whatever the flags.
            if (version >= 2000) {
                return if (getIsUTF8Text(flag)) {
                    Charsets.UTF_8
                } else {
                    Charsets.UTF_16
                }
            } else {
                return Charsets.US_ASCII
            }
        }
    }

}

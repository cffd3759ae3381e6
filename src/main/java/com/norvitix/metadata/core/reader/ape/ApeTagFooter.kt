/*
 * Reads an APE tag footer: an 8-byte identifier decoded to text, then four little-endian unsigned
 * 32-bit fields for version, tag size, item count and flags. The source must be positioned at the
 * footer's start and moves forward 24 bytes. Only `read` can build an instance.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.source.MetaSource
import kotlinx.io.bytestring.decodeToString

class ApeTagFooter private constructor(val id: String,
                 val version: UInt,
                 val tagSize: UInt,
                 val itemCount: UInt,
                 val flag: UInt) {

    override fun toString(): String {
        return "ApeTagFooter(id=$id, version=$version, tagSize=$tagSize, itemCount=$itemCount, flag=$flag)"
    }

    companion object {
        suspend fun read(source: MetaSource): ApeTagFooter {
            val id = source.readByteString(8).decodeToString()
            val version = source.readUIntLe()
            val tagSize = source.readUIntLe()
            val itemCount = source.readUIntLe()
            val flag = source.readUIntLe()
            return ApeTagFooter(id, version, tagSize, itemCount, flag)
        }
    }
}

/*
 * Reads a DSD header from the current source position: a four-byte id, then three little-endian
 * 64-bit values kept as chunk size, file length and metadata offset.
 */
package com.norvitix.metadata.core.reader.dsf

import com.norvitix.metadata.core.source.MetaSource

class DsdChunk internal constructor(
    val chunkSizeLength: Long,
    val fileLength: Long,
    val metadataOffset: Long
) {

    companion object {

        suspend fun readHeader(metaSource: MetaSource): DsdChunk {
            val id = metaSource.readString(4L)
            // A wrong id throws before any of the 64-bit fields are read.
            if (id != "DSD ") {
                throw IllegalArgumentException("invalid dsd file")
            }
            val chunkSizeLength = metaSource.readLongLe()
            val fileLength = metaSource.readLongLe()
            val metadataOffset = metaSource.readLongLe()

            return DsdChunk(chunkSizeLength, fileLength, metadataOffset)
        }
    }
}

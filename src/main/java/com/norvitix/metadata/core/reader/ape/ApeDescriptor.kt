/*
 * Parses the rest of a version 3980+ Monkey's Audio descriptor into an immutable value. Only the
 * companion's read can build one, so every instance comes from a source positioned just after the
 * id and version. Fields are read in a fixed little-endian order.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.source.MetaSource
import kotlinx.io.bytestring.ByteString

/**
 * The APE_DESCRIPTOR of version 3980 and later (52 bytes in all). descriptorBytes is its full
 * size, so a reader skips what lies past the 52 known bytes before the APE header.
 */
class ApeDescriptor private constructor(
    val id: ByteString,
    val version: UShort,
    val descriptorBytes: UInt,
    val headerBytes: UInt,
    val seekTableBytes: UInt,
    val headerDataBytes: UInt,
    val apeFrameDataBytes: UInt,
    val apeFrameDataBytesHigh: UInt,
    val terminatingDataBytes: UInt,
    val fileMd5: ByteString
) {

    companion object {
        /**
         * The caller has already read id and version, so the source must sit just past them.
         */
        suspend fun read(id: ByteString, version: UShort, source: MetaSource): ApeDescriptor {
            // padding
            source.readUShortLe()
            // Counting from the id gives 4 id + 2 version + 2 padding + seven 4-byte fields (28) +
            // 16 MD5 bytes = 52. That is the known part, which descriptorBytes may exceed.
            val descriptorBytes = source.readUIntLe()
            val headerBytes = source.readUIntLe()
            val seekTableBytes = source.readUIntLe()
            val headerDataBytes = source.readUIntLe()
            val apeFrameDataBytes = source.readUIntLe()
            // Kept as read; it is not combined with apeFrameDataBytes here.
            val apeFrameDataBytesHigh = source.readUIntLe()
            val terminatingDataBytes = source.readUIntLe()
            val fileMd5 = source.readByteString(16)
            return ApeDescriptor(
                id, version, descriptorBytes, headerBytes, seekTableBytes, headerDataBytes,
                apeFrameDataBytes, apeFrameDataBytesHigh, terminatingDataBytes, fileMd5
            )
        }
    }
}

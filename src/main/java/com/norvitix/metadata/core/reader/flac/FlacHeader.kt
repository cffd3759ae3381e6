/*
 * Decodes the four header bytes of a FLAC metadata block into the last-block flag, the block type
 * and the body length.
 */
package com.norvitix.metadata.core.reader.flac

import kotlinx.io.bytestring.ByteString

/**
 * The four byte header of a FLAC metadata block: last-block flag, block type (7 bits) and the
 * 24 bit length of the block body.
 */
class FlacHeader(bytes: ByteString) {

    val isLastMetadataBlock: Boolean = bytes[0].toInt() and 0x80 != 0

    val blockType: Int = bytes[0].toInt() and 0x7F

    /**
     * Example: bytes 84 00 00 22 give last block true, type 4 and length 34.
     */
    val length: Int = ((bytes[1].toInt() and 0xFF) shl 16) or
            ((bytes[2].toInt() and 0xFF) shl 8) or
            (bytes[3].toInt() and 0xFF)
}

/*
 * Holds the id and version read at the start of a Monkey's Audio file, together with the two id
 * constants that id is compared against.
 */
package com.norvitix.metadata.core.reader.ape

import kotlinx.io.bytestring.ByteString
import kotlinx.io.bytestring.encodeToByteString

/**
 * The part every Monkey's Audio header starts with: the four byte id ("MAC " or "MACF") and the
 * version, which tells the old header layout (3970 and below) from the descriptor layout.
 */
class ApeCommonHeader(val id: ByteString, val version: UShort) {

    companion object {
        val ID_MAC = "MAC ".encodeToByteString()
        val ID_MACF = "MACF".encodeToByteString()
    }
}

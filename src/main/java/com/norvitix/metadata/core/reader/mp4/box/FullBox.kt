/*
 * Parses the shared 4-byte header, top byte as version and low 24 bits as flags (0x01000003 gives
 * 1 and 3), then hands the rest of the buffer to nextParse.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer

abstract class FullBox : Box {

    open var version: Byte = 0

    var flags = 0

    override fun parse(data: ByteArray) {
        val byteBuffer = ByteBuffer(data)
        val i = byteBuffer.getInt()
        this.version = (i ushr 24).toByte()
        this.flags = i and 0xffffff
        nextParse(byteBuffer)
    }

    abstract fun nextParse(input: ByteBuffer)
}

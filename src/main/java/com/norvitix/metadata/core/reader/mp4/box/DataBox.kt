package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer

class DataBox : Box {

    var type: Int = 0
    var locale: Int = 0
    var data = ByteArray(0)

    override fun getType(): String = "data"

    override fun parse(data: ByteArray) {
        val byteBuffer = ByteBuffer(data)
        // The first two 32-bit words are read as type and locale; everything after them becomes
        // the payload, and an empty remainder gives an empty array.
        this.type = byteBuffer.getInt()
        this.locale = byteBuffer.getInt()
        this.data = byteBuffer.readByteArray(byteBuffer.remaining())
    }
}

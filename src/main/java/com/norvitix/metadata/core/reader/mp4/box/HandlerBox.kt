/*
 * Reads a handler box body after the version and flags: three 4-character codes, two integer
 * fields, and the remaining bytes as the name. Only componentSubType is readable from outside the
 * class.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer

class HandlerBox : FullBox() {

    private var componentType = ""
    var componentSubType = ""
    private var componentManufacturer = ""
    private var componentFlags: Int = 0
    private var componentFlagsMask: Int = 0
    private var componentName = ""

    override fun nextParse(input: ByteBuffer) {
        this.componentType = input.readString(4)
        this.componentSubType = input.readString(4)
        this.componentManufacturer = input.readString(4)
        this.componentFlags = input.getInt()
        this.componentFlagsMask = input.getInt()
        this.componentName = input.readString(input.remaining())
    }

    override fun getType(): String = "hdlr"

}

/*
 * Reads a movie header body whose field widths depend on the version FullBox parsed. Duration is
 * counted in timescale units, so timescale 1000 with duration 90000 means 90 seconds.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer

class MovieHeaderBox : FullBox() {

    private var created: Long = 0
    private var modified: Long = 0
    var timescale: Int = 0
    var duration: Long = 0
    private var language: Int = 0
    private var quality: Int = 0

    override fun nextParse(input: ByteBuffer) {
        // Version 0 stores the times and duration as 32-bit values, version 1 as 64-bit; timescale
        // is 32-bit in both.
        if (this.version.toInt() == 0) {
            this.created = input.getInt().toLong()
            this.modified = input.getInt().toLong()
            this.timescale = input.getInt()
            this.duration = input.getInt().toLong()
        } else if (this.version.toInt() == 1) {
            this.created = input.getLong()
            this.modified = input.getLong()
            this.timescale = input.getInt()
            this.duration = input.getLong()
        } else {
            // Nothing in Box.parseBox or NodeBox.parse catches this, so it propagates out of them.
            throw RuntimeException("Unsupported version")
        }
    }

    override fun getType(): String = "mvhd"
}

/*
 * Reads the mdhd fields after FullBox has taken the version and flags; the version picks 32- or
 * 64-bit fields. Duration divided by timescale gives seconds, e.g. 441000 / 44100 = 10.
 */
package com.norvitix.metadata.core.reader.mp4.box

import com.norvitix.metadata.core.util.ByteBuffer

/**
 * The "mdhd" box of a track: creation times, the media timescale (samples per second for an
 * audio track) and the duration in that timescale.
 */
class MediaHeaderBox : FullBox() {

    private var created: Long = 0
    private var modified: Long = 0
    var timescale: Int = 0
    var duration: Long = 0

    override fun nextParse(input: ByteBuffer) {
        // Version 0 stores the times and duration as 32-bit values and version 1 as 64-bit values.
        if (this.version.toInt() == 0) {
            this.created = input.getInt().toLong()
            this.modified = input.getInt().toLong()
            this.timescale = input.getInt()
            // Masking keeps the 32-bit duration unsigned, so 0xFFFFFFFF reads as 4294967295 rather
            // than -1.
            this.duration = input.getInt().toLong() and 0xffff_ffffL
        } else if (this.version.toInt() == 1) {
            this.created = input.getLong()
            this.modified = input.getLong()
            this.timescale = input.getInt()
            this.duration = input.getLong()
        } else {
            // Any version other than 0 or 1 aborts parsing with an exception.
            throw RuntimeException("Unsupported version")
        }
    }

    override fun getType(): String = "mdhd"
}

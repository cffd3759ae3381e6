/*
 * Estimates a bitrate from a byte size and a track length.
 */
package com.norvitix.metadata.core.util

object Util {

    var BITS_IN_BYTE_MULTIPLIER = 8
    var KILOBYTE_MULTIPLIER = 1000

    fun computeBitrate(size: Long, trackLength: Float): Int {
        val length = if (trackLength == 0f) 1f else trackLength
        // Long division truncates first: 320000 bytes with a length of 8 gives 320.
        val bytePerSec = size / KILOBYTE_MULTIPLIER * BITS_IN_BYTE_MULTIPLIER / length
        return bytePerSec.toInt()
    }
}

/*
 * Unpacks the bit-packed STREAMINFO fields from bytes 10 to 17 of the block body and derives the
 * track length from them.
 */
package com.norvitix.metadata.core.reader.flac

import kotlinx.io.bytestring.ByteString

/**
 * The STREAMINFO block body: after the block and frame sizes (10 bytes) come 20 bits of sample
 * rate, 3 bits of channels - 1, 5 bits of bits per sample - 1 and 36 bits of total samples.
 */
class FlacStreamInfo(body: ByteString) {

    val sampleRate: Int

    val channelCount: Int

    val bits: Int

    val sampleCount: Long

    /**
     * Length in seconds.
     */
    val trackLength: Float

    init {
        require(body.size >= 18) { "flac stream info too short: ${body.size}" }
        fun u(i: Int): Long = body[i].toLong() and 0xFF
        // Example: bytes 0A C4 4x give (0x0A shl 12) or (0xC4 shl 4) or 4 = 0xAC44 = 44100 Hz.
        sampleRate = ((u(10) shl 12) or (u(11) shl 4) or (u(12) shr 4)).toInt()
        channelCount = ((u(12) shr 1) and 0x07).toInt() + 1
        bits = (((u(12) and 0x01) shl 4) or (u(13) shr 4)).toInt() + 1
        sampleCount = ((u(13) and 0x0F) shl 32) or (u(14) shl 24) or (u(15) shl 16) or (u(16) shl 8) or u(17)
        // A zero sample rate gives length 0 instead of dividing by zero; 441000 samples at 44100
        // Hz give 10.0.
        trackLength = if (sampleRate > 0) sampleCount.toFloat() / sampleRate else 0f
    }
}

/*
 * Finds the first MPEG audio frame header in a block of bytes, decodes its version, layer,
 * bitrate, sample rate, padding and channel mode, and estimates the stream's play time in
 * milliseconds. The companion scans up to 1024 bytes read from the source's current position and
 * checks each offset with isMPEGFrame. It hands the first match to parseHeader, which also looks
 * for a Xing/Info tag after the side information or a VBRI tag 36 bytes in, and keeps their frame
 * and byte counts as an MPEGFrameChild. getDuration then multiplies a frame count, taken from that
 * child or estimated from the remaining length and getFrameLength, by the seconds per frame.
 */
package com.norvitix.metadata.core.reader.mp3

import com.norvitix.metadata.core.source.MetaSource
import com.norvitix.metadata.core.util.UTF_8
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import kotlin.math.roundToLong

/**
 * The constructor is private, so every instance comes from parseHeader, which sets version and
 * layer to one of the three named constants each.
 */
class MPEGFrameHeader private constructor(
    val version: String,
    val layer: String,
    val protection: Boolean,
    val bitrate: Int,
    val sampleRate: Int,
    val padding: Boolean,
    val channelMode: Int,
    val channels: Int,
    val sourceLength: Long,
    val startByte: Long,
    val mpegFrameChild: MPEGFrameChild?
) {

    companion object {
        private const val MPEG_VERSION_1 = "MPEG-1"
        private const val MPEG_VERSION_2 = "MPEG-2"
        private const val MPEG_VERSION_2_5 = "MPEG-2.5"
        private const val MPEG_LAYER_1 = "Layer I"
        private const val MPEG_LAYER_2 = "Layer II"
        private const val MPEG_LAYER_3 = "Layer III"

        /**
         * Masks for the 11 sync bits: all eight bits of the first byte and the top three of the
         * second.
         */
        val SYNC_BYTE1 = 0xFF
        val SYNC_BYTE2 = 0xE0
        /**
         * Keeps the top six bits of the third byte: four bitrate-index bits and two sample-rate
         * bits.
         */
        val SYNC_BIT_ANDSAMPING_BYTE3 = 0xFC

        /**
         * These arrays represent the various combinations of versions, layers and bitrates.
         *
         *
         * Bitrate values are ordered: (1) MPEG-1, Layer I; (2) MPEG-1, Layer II; (3) MPEG-1,
         * Layer III; and two sets for MPEG-2, (4) Layer I, and (5) Layers II and III.
         */
        private val BITRATES: Array<IntArray> = arrayOf(
            intArrayOf(0, 0, 0, 0, 0),  // free
            intArrayOf(32, 32, 32, 32, 8),
            intArrayOf(64, 48, 40, 48, 16),
            intArrayOf(96, 56, 48, 56, 24),
            intArrayOf(128, 64, 56, 64, 32),
            intArrayOf(160, 80, 64, 80, 40),
            intArrayOf(192, 96, 80, 96, 48),
            intArrayOf(224, 112, 96, 112, 56),
            intArrayOf(256, 128, 112, 128, 64),
            intArrayOf(288, 160, 128, 144, 80),
            intArrayOf(320, 192, 160, 160, 96),
            intArrayOf(352, 224, 192, 176, 112),
            intArrayOf(384, 256, 224, 192, 128),
            intArrayOf(416, 320, 256, 224, 144),
            intArrayOf(448, 384, 320, 256, 160),
            intArrayOf(-1, -1, -1, -1, -1)
        )

        /**
         * These arrays represent the various combinations of versions and sample rates
         *
         *
         * Sampling rates are ordered: (1) MPEG-1; (2) MPEG-2; and (3) MPEG-2.5
         */
        private val SAMPLE_RATES: Array<IntArray> = arrayOf(
            intArrayOf(44100, 22050, 11025),
            intArrayOf(48000, 24000, 12000),
            intArrayOf(32000, 16000, 8000),
            intArrayOf(-1, -1, -1)
        )
        const val LAYER_I_SLOT_SIZE = 4
        const val LAYER_II_SLOT_SIZE = 1
        const val LAYER_III_SLOT_SIZE = 1
        private const val LAYER_I_FRAME_SIZE_COEFFICIENT = 12
        private const val LAYER_II_FRAME_SIZE_COEFFICIENT = 144
        private const val LAYER_III_FRAME_SIZE_COEFFICIENT = 144


        /**
         * start is the absolute source position of the buffer's first byte, so an offset found
         * inside the buffer can be turned into an offset in the source.
         */
        suspend fun findAndParseMpegFrameHeader(source: MetaSource, sourceLength: Long): MPEGFrameHeader? {
            val start = source.getPosition()
            val bytes = source.readByteArray(1024)
            return findAndParseMpegFrameHeader(bytes, sourceLength, start)
        }

        fun findAndParseMpegFrameHeader(array: ByteArray, sourceLength: Long, start: Long): MPEGFrameHeader? {
            try {
                for (i in array.indices) {
                    if (isMPEGFrame(i, array)) {
                        return parseHeader(i, array, sourceLength, start)
                    }
                    // With 1024 bytes the last offset tested is 1019, so the four header bytes of
                    // a tested offset lie inside the array.
                    if (i + 1 >= array.size - 4) break
                }
            } catch (ignore: Exception) {

            }
            return null
        }

        fun parseHeader(
            position: Int,
            header: ByteArray,
            sourceLength: Long,
            startByte: Long
        ): MPEGFrameHeader {
            // toInt keeps the byte's sign, but every use below shifts and masks down to at most
            // four bits, so the sign bits never reach a result.
            val b2 = header[position + 1].toInt()
            val b3 = header[position + 2].toInt()
            val b4 = header[position + 3].toInt()

            // Version bits 4-3 of the second byte: 0 gives 2.5, 2 gives 2, and both 3 and 1 fall
            // to MPEG-1.
            val version = when ((b2 shr 3) and 0x3) {
                0 -> MPEG_VERSION_2_5
                2 -> MPEG_VERSION_2
                else -> MPEG_VERSION_1
            }

            // Layer bits 2-1: 1 is Layer III, 2 is Layer II, and 3 as well as 0 become Layer I.
            val layer = when ((b2 shr 1) and 0x3) {
                1 -> MPEG_LAYER_3
                2 -> MPEG_LAYER_2
                else -> MPEG_LAYER_1
            }

            // A clear protection bit means a CRC follows the header, so protection is true when
            // the bit is 0.
            val protection = (b2 and 0x1) == 0

            // MPEG-2 and MPEG-2.5 share columns 3 and 4 of BITRATES.
            val bitrateColumn = when {
                version == MPEG_VERSION_1 && layer == MPEG_LAYER_1 -> 0
                version == MPEG_VERSION_1 && layer == MPEG_LAYER_2 -> 1
                version == MPEG_VERSION_1 && layer == MPEG_LAYER_3 -> 2
                version != MPEG_VERSION_1 && layer == MPEG_LAYER_1 -> 3
                else -> 4
            }

            // For example, a third byte of 0x90 gives index 9, and MPEG-1 Layer III uses column 2,
            // giving 128 kbit/s, stored as 128000; index 0 gives 0.
            val bitrate = BITRATES[(b3 shr 4) and 0xF][bitrateColumn] * 1000

            val sampleRateIndex = (b3 shr 2) and 0x3
            val sampleRateColumn = when (version) {
                MPEG_VERSION_1 -> 0
                MPEG_VERSION_2 -> 1
                else -> 2
            }
            // With a third byte of 0x90 the sample-rate index is 0, so MPEG-1 gives 44100.
            val sampleRate = SAMPLE_RATES[sampleRateIndex][sampleRateColumn]

            val padding = (b3 shr 1) and 1 == 1
            // The top two bits of the fourth byte are the channel mode; mode 3 counts as one
            // channel and modes 0 to 2 as two.
            val channels = (b4 shr 6) and 0x3
            val channelMode = (b4 shr 6) and 0x3
            val channelsValue = if (channels == 3) 1 else 2

            val mpegFrameChild: MPEGFrameChild? = run {
                var mpegFrameChild: MPEGFrameChild? = null
                // The offset from getXingHeaderOffset is relative to the frame start, so adding
                // position makes it an index into the array.
                val xingOffset = getXingHeaderOffset(version, channelMode) + position
                if ((header.size >= xingOffset + 4)) {
                    // The four tag bytes are decoded as text and compared with both "Xing" and
                    // "Info", which share one layout.
                    val xingSign = header.decodeToString(Charsets.UTF_8, xingOffset, 4)
                    if ("Xing" == xingSign || "Info" == xingSign) {
                        mpegFrameChild = parseXingHeader(header, xingOffset)
                    }
                }
                // This check runs after the Xing one, so a VBRI match replaces the Xing result,
                // even with null when the VBRI fields don't fit in the array.
                if (header.size >= position + 36 + 4) {
                    val vbriSign = header.decodeToString(Charsets.UTF_8, position + 36, 4)
                    if ("VBRI" == vbriSign) {
                        mpegFrameChild = parseVbriHeader(header, position + 36)
                    }
                }
                mpegFrameChild
            }
            return MPEGFrameHeader(
                version, layer,
                protection,
                bitrate, sampleRate, padding,
                channelMode, channelsValue,
                sourceLength, startByte + position, mpegFrameChild
            )
        }

        /**
         * Needs position + 2 inside bb; only sync, bitrate index and sample-rate index are
         * checked, not the version or layer bits.
         */
        fun isMPEGFrame(position: Int, bb: ByteArray): Boolean {
            var sync = true
            val b1: Int = (bb[position].toInt() and SYNC_BYTE1)
            sync = b1 == SYNC_BYTE1
            val b2: Int = (bb[position + 1].toInt() and SYNC_BYTE2)
            sync = sync and (b2 == SYNC_BYTE2)
            // This rejects a third byte whose bitrate bits or sample-rate bits are all ones,
            // covering the -1 rows of both tables: bitrate index 15 and sample-rate index 3.
            val b3: Int = (bb[position + 2].toInt() and SYNC_BIT_ANDSAMPING_BYTE3)
            sync = sync and ((b3 and 0xF0) != 0xF0) and ((b3 and 0x0C) != 0x0C)

            return if (!sync) {
                false
            } else {
                true
            }
        }

        // Offset of the Xing/Info tag from the frame start, which depends on the side information size
        private fun getXingHeaderOffset(version: String, channelMode: Int): Int {
            // Channel mode 3 is mono; each offset is the 4-byte header plus side information of 32
            // or 17 bytes for MPEG-1 and 17 or 9 bytes otherwise.
            val mono = channelMode == 3
            if (version == MPEG_VERSION_1) {
                return if (mono) {
                    21
                } else {
                    36
                }
            } else {
                return if (mono) {
                    13
                } else {
                    21
                }
            }
        }

        /**
         * Returns a child only when the flags announce both the frame count and the byte count;
         * otherwise null.
         */
        private fun parseXingHeader(data: ByteArray, xingOffset: Int): MPEGFrameChild? {
            var xingOffset = xingOffset
            var frameCount: Int? = null

            var audioSize: Int? = null
            // Check we can read the flags field
            if (data.size < xingOffset + 4 + 4) {
                return null
            }
            xingOffset += 4

            // Flags follow the 4-byte tag, big-endian; bit 0 announces the frame count and bit 1
            // the byte count, which comes right after the frame count when both are present.
            val flags: Int = readInt(data, xingOffset)
            xingOffset += 4
            if ((flags and 0x0001) != 0) {
                if (data.size < xingOffset + 4) {
                    return null
                }
                frameCount = readInt(data, xingOffset)
                xingOffset += 4
            }
            if ((flags and 0x0002) != 0) {
                if (data.size < xingOffset + 4) {
                    return null
                }
                audioSize = readInt(data, xingOffset)
            }
            if (frameCount == null || audioSize == null) {
                return null
            }
            return MPEGFrameChild(frameCount, audioSize)
        }

        private fun parseVbriHeader(data: ByteArray, vbriOffset: Int): MPEGFrameChild? {
            var vbriOffset = vbriOffset
            // Check we can read the information needed
            if (data.size < vbriOffset + 10 + 4 + 4) {
                return null
            }
            // Skips 10 bytes from the tag start; the byte count is read first, then the frame
            // count, the reverse of the Xing order.
            vbriOffset += 10

            val audioSize = readInt(data, vbriOffset)
            vbriOffset += 4
            val frameCount = readInt(data, vbriOffset)
            return MPEGFrameChild(frameCount, audioSize)
        }

        /**
         * Big-endian: bytes 00 00 27 10 give 10000; a first byte of 0x80 or more gives a negative
         * Int.
         */
        private fun readInt(data: ByteArray, offset: Int): Int {
            return (data[offset].toInt() and 0xff shl 24) or
                    ((data[offset + 1].toInt() and 0xff) shl 16) or
                    ((data[offset + 2].toInt() and 0xff) shl 8) or
                    (data[offset + 3].toInt() and 0xff)
        }
    }

    class MPEGFrameChild(val frameCount: Int, val audioSize: Int)

    /**
     * For example, MPEG-1 Layer III at 128000 bit/s and 44100 Hz gives 144 * 128000 / 44100 = 417
     * by integer division, plus 1 when padded, so 418.
     */
    private fun getFrameLength(): Int {
        return if (version == MPEG_VERSION_1) {
            when (layer) {
                MPEG_LAYER_3 -> {
                    LAYER_III_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()
                }
                MPEG_LAYER_2 -> {
                    LAYER_II_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()
                }
                // At 384000 bit/s and 48000 Hz this gives 12 * 384000 / 48000 = 96 slots, shifted
                // to 384 bytes, or 388 with padding.
                MPEG_LAYER_1 -> {
                    (LAYER_I_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()) shl 2
                }
                else -> throw IllegalArgumentException("Invalid MPEG frame header")
            }
        } else {
            if (version == MPEG_VERSION_2 || version == MPEG_VERSION_2_5) {
                when (layer) {
                    MPEG_LAYER_3 -> {
                        if (channelMode == 3) {
                            // The mono branch uses a coefficient of 72 instead of 144, so its
                            // length is about half.
                            LAYER_III_FRAME_SIZE_COEFFICIENT / 2 * bitrate / sampleRate + getPaddingLength()
                        } else {
                            LAYER_III_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()
                        }
                    }
                    MPEG_LAYER_1 -> {
                        (LAYER_I_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()) shl 2
                    }
                    MPEG_LAYER_2 -> {
                        LAYER_II_FRAME_SIZE_COEFFICIENT * bitrate / sampleRate + getPaddingLength()
                    }
                    else -> throw IllegalArgumentException("Invalid MPEG frame header")
                }
            } else {
                // parseHeader never produces a version or layer outside the constants, so the
                // throws are not reached by headers built here.
                throw IllegalArgumentException("Invalid MPEG frame header")
            }
        }
    }

    private fun getPaddingLength(): Int {
        return if (padding) {
            1
        } else 0
    }
    fun getDuration(): Long {
        var frameCount: Int
        if (mpegFrameChild != null) {
            frameCount = mpegFrameChild.frameCount
        } else {
            // Without a Xing/Info or VBRI count, the frame count is estimated from the bytes after
            // this frame's start divided by this one frame's length. For example, 4,180,000
            // remaining bytes at 418 bytes per frame gives 10,000 frames. A free-format frame
            // (bitrate index 0) has no length here, so its count and duration stay 0.
            frameCount = getFrameLength().let { if (it == 0) 0 else ((sourceLength - startByte) / it).toInt() }
        }
        // Seconds per frame: 1152 / 44100 is about 0.02612.
        var frameLength: Float = getSamplesPerFrame().toFloat() / sampleRate
        if ((version == MPEG_VERSION_2 || version == MPEG_VERSION_2_5)
            && (layer == MPEG_LAYER_3)
        ) {
            // This halves the per-frame time for MPEG-2/2.5 Layer III, which has 576 samples.
            frameLength /= 2
        }
        // Frames times seconds per frame, scaled to milliseconds: 10,000 frames at about 0.02612 s
        // each give about 261,224 ms.
        return ((frameCount * frameLength) * 1000).roundToLong()
    }

    /**
     * Every version and layer pair that parseHeader can set hits one of the returns, so the -1 is
     * not reached by headers built there.
     */
    private fun getSamplesPerFrame(): Int {
        if (version == MPEG_VERSION_1 || version == MPEG_VERSION_2 || version == MPEG_VERSION_2_5) {
            when (layer) {
                MPEG_LAYER_2, MPEG_LAYER_3 -> return 1152
                MPEG_LAYER_1 -> return 384
            }
        }
        return -1
    }

}

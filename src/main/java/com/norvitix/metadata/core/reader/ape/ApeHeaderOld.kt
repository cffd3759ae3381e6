/*
 * Parses the rest of an older APE file header from a MetaSource, after the caller has already read
 * the identifier and version and passes them in. `read` takes eight little-endian fields in a
 * fixed order, and each read moves the source forward. From those fields it works out three more
 * values: the frame size, the bit depth and the total sample count.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.source.MetaSource
import kotlinx.io.bytestring.ByteString

/**
 * The constructor is private, so `read` is the only way to build an instance.
 */
class ApeHeaderOld private constructor(
    val id: ByteString,
    val version: UShort,
    val compressionLevel: UShort,
    val formatFlags: UShort,
    val channels: UShort,
    val sampleRate: UInt,
    val headerBytes: UInt,
    val terminatingBytes: UInt,
    val totalFrames: UInt,
    val finalFrameBlocks: UInt,
    val blocksPerFrame: Int, // 每个帧包含的采样点数量
    /**
     * 位深度，由 formatFlags 决定
     */
    val bits: Int,
    /**
     * 采样点数量
     */
    val sampleCount: Long
) {

    public companion object {
        /**
         * The source must sit just after the version field, because the reads take their fields
         * strictly in this order.
         */
        suspend fun read(id: ByteString, version: UShort, source: MetaSource): ApeHeaderOld {
            val compressionLevel = source.readUShortLe()
            val formatFlags = source.readUShortLe()
            val channels = source.readUShortLe()
            val sampleRate = source.readUIntLe()
            val headerBytes = source.readUIntLe()
            val terminatingBytes = source.readUIntLe()
            val totalFrames = source.readUIntLe()
            val finalFrameBlocks = source.readUIntLe()

            // Version 3950 gives 73728 at any level, and so does version 3850 at level 4000.
            // Version 3850 at level 2000 gives 9216, as does any version below 3800.
            val blocksPerFrame = if (version < 3900u && (version < 3800u || compressionLevel != 4000u.toUShort())) 9216 else 73728

            // Flag 0x0001 is checked first, so flags 0x0009 give 8 bits; with neither bit set the
            // result is 16.
            val bits = when {
                formatFlags and 0x0001u != 0.toUShort() -> 8
                formatFlags and 0x0008u != 0.toUShort() -> 24
                else -> 16
            }

            // Every frame but the last is full, so 10 frames of 9216 blocks with 100 final blocks
            // give 9 × 9216 + 100 = 83044. Zero frames return 0 instead of counting −1 frames, and
            // Long arithmetic keeps the product from overflowing.
            val sampleCount = if (totalFrames == 0u) {
                0L
            } else {
                (totalFrames.toLong() - 1) * blocksPerFrame.toLong() + finalFrameBlocks.toLong()
            }

            return ApeHeaderOld(
                id,
                version,
                compressionLevel,
                formatFlags,
                channels,
                sampleRate,
                headerBytes,
                terminatingBytes,
                totalFrames,
                finalFrameBlocks,
                blocksPerFrame,
                bits,
                sampleCount
            )
        }
    }

    /**
     * The derived values blocksPerFrame, bits and sampleCount are left out of this text.
     */
    override fun toString(): String {
        return "ApeHeaderOld(id=$id, version=$version, compressionLevel=$compressionLevel, formatFlags=$formatFlags, channels=$channels, sampleRate=$sampleRate, headerBytes=$headerBytes, terminatingBytes=$terminatingBytes, totalFrames=$totalFrames, finalFrameBlocks=$finalFrameBlocks)"
    }
}

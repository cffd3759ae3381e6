/*
 * Decodes a fixed run of little-endian fields from a MetaSource into an immutable ApeHeader and
 * derives its total sample count. Because the constructor is private, read is the only way to
 * build one, consuming the fields in declaration order from the source's current position.
 */
package com.norvitix.metadata.core.reader.ape

import com.norvitix.metadata.core.source.MetaSource

class ApeHeader private constructor(
    val compressionLevel: UShort,
    val formatFlags: UShort,
    val blocksPerFrame: UInt,
    val finalFrameBlocks: UInt,
    val totalFrames: UInt,
    val bitsPerSample: UShort,
    val channels: UShort,
    val sampleRate: UInt,
    val sampleCount: Long
) {

    /**
     * The text leaves out sampleCount.
     */
    override fun toString(): String {
        return "ApeHeader(" +
                "compressionLevel=$compressionLevel, " +
                "formatFlags=$formatFlags, " +
                "blocksPerFrame=$blocksPerFrame, " +
                "finalFrameBlocks=$finalFrameBlocks, " +
                "totalFrames=$totalFrames, " +
                "bitsPerSample=$bitsPerSample, " +
                "channels=$channels, " +
                "sampleRate=$sampleRate" +
                ")"
    }

    companion object {
        /**
         * Consumes 24 bytes: four 16-bit and four 32-bit fields. Reordering these reads would
         * shift every later value.
         */
        suspend fun read(source: MetaSource): ApeHeader {
            val compressionLevel = source.readUShortLe()
            val formatFlags = source.readUShortLe()
            val blocksPerFrame = source.readUIntLe()
            val finalFrameBlocks = source.readUIntLe()
            val totalFrames = source.readUIntLe()
            val bitsPerSample = source.readUShortLe()
            val channels = source.readUShortLe()
            val sampleRate = source.readUIntLe()
            // All frames but the last hold blocksPerFrame blocks; the last holds finalFrameBlocks
            val sampleCount = if (totalFrames.toInt() == 0) 0L else
                (totalFrames.toLong() - 1L) * blocksPerFrame.toLong() + finalFrameBlocks.toLong()

            // Zero frames gives a count of 0, not a negative product. For example, 3 frames of
            // 73728 blocks with 1000 in the last give 2 × 73728 + 1000 = 148456.
            return ApeHeader(compressionLevel, formatFlags, blocksPerFrame, finalFrameBlocks,
                totalFrames, bitsPerSample, channels, sampleRate, sampleCount)
        }
    }
}

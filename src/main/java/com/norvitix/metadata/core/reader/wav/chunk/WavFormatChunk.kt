/*
 * Parses the fixed 16-byte fmt layout, swaps in the sub format for extensible files and copies
 * every value into the shared stream info. Nothing is written when readChunk returns false.
 */
package com.norvitix.metadata.core.reader.wav.chunk

import com.norvitix.metadata.core.model.MetadataStreamInfo
import com.norvitix.metadata.core.util.ByteBuffer

/**
 * The "fmt " chunk: format tag, channels, sample rate, byte rate and bits per sample, stored into
 * the stream info.
 */
class WavFormatChunk(
    private val streamInfo: MetadataStreamInfo,
    private val data: ByteArray,
    private val chunkHeader: ChunkHeader
) {

    /**
     * Returns false when the chunk is shorter than the 16 bytes every format chunk holds.
     */
    fun readChunk(): Boolean {
        if (data.size < 16) {
            return false
        }
        val buffer = ByteBuffer(data)
        var formatType = buffer.readLittleEndianUnsignedShort()
        val channels = buffer.readLittleEndianUnsignedShort()
        val sampleRate = buffer.readLittleEndianInt()
        val byteRate = buffer.readLittleEndianInt()
        // block align
        buffer.readLittleEndianUnsignedShort()
        val bitsPerSample = buffer.readLittleEndianUnsignedShort()
        // WAVE_FORMAT_EXTENSIBLE: the real format is the first two bytes of the sub format GUID
        if (formatType == FORMAT_EXTENSIBLE && data.size >= 26) {
            // The GUID starts at 24, after the 16 base bytes, the extension size, the valid bits
            // and the channel mask, so at least 26 bytes are needed to read its first two.
            buffer.position = 24
            formatType = buffer.readLittleEndianUnsignedShort()
        }
        streamInfo.formatType = formatType
        streamInfo.channelCount = channels
        streamInfo.sampleRate = sampleRate
        // byteRate also feeds bitRate below: e.g. 44100 Hz stereo 16-bit has byte rate 176400, and
        // 1411200 / 1000 gives 1411 after integer division.
        streamInfo.byteRate = byteRate
        streamInfo.bitsPerSample = bitsPerSample
        // kbps, as the other readers store it
        streamInfo.bitRate = byteRate * 8 / 1000
        return true
    }

    companion object {
        const val FORMAT_EXTENSIBLE = 0xFFFE
    }
}

/*
 * All the work happens in init: building the object writes the sample count into streamInfo. Data
 * shorter than four bytes leaves noOfSamples as it was.
 */
package com.norvitix.metadata.core.reader.wav.chunk

import com.norvitix.metadata.core.model.MetadataStreamInfo
import com.norvitix.metadata.core.util.ByteBuffer

/**
 * The "fact" chunk of a non-PCM file: its first four bytes count the samples per channel, which
 * gives the duration when the byte rate cannot.
 */
class WavFactChunk(
    private val streamInfo: MetadataStreamInfo,
    private val data: ByteArray,
    private val chunkHeader: ChunkHeader
) {

    init {
        if (data.size >= 4) {
            streamInfo.noOfSamples = ByteBuffer(data).readLittleEndianInt()
        }
    }
}

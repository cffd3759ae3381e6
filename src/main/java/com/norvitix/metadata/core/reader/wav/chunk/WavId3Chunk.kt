/*
 * Hands the chunk's bytes to the shared ID3v2 parser, which fills the same metadataTag the other
 * chunks fill.
 */
package com.norvitix.metadata.core.reader.wav.chunk

import com.norvitix.metadata.core.ReaderProperties
import com.norvitix.metadata.core.model.MetadataTag
import com.norvitix.metadata.core.reader.mp3.ID3V2Helper
import com.norvitix.metadata.core.source.ByteArraySource

/**
 * An "id3 " chunk: a whole ID3v2 tag, handed to the mp3 reader's ID3v2 parser.
 */
class WavId3Chunk(
    private val metadataTag: MetadataTag,
    private val properties: ReaderProperties,
    private val data: ByteArray,
    private val chunkHeader: ChunkHeader
) {

    /**
     * Returns false when the chunk does not start with an ID3v2 header.
     */
    suspend fun readChunk(): Boolean {
        // Ten bytes is the size of an ID3v2 header, so a shorter chunk cannot hold a tag.
        if (data.size < 10) {
            return false
        }
        // The first three bytes go in as the identifier, and the source starts right after them.
        return ID3V2Helper.readId3v2(data.copyOfRange(0, 3), ByteArraySource(data, 3), metadataTag, properties)
    }
}

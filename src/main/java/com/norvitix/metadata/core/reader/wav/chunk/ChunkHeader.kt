/*
 * Reads the four-byte chunk id from the source, moving it four bytes on; each readHeader call
 * overwrites chunkId.
 */
package com.norvitix.metadata.core.reader.wav.chunk

import com.norvitix.metadata.core.source.MetaSource

/**
 * The four character id at the start of a RIFF chunk; the size that follows is read by the caller.
 */
class ChunkHeader {

    var chunkId: String = ""

    suspend fun readHeader(metaSource: MetaSource) {
        chunkId = metaSource.readByteArray(4).decodeToString()
    }
}

package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.util.MetadataReader

object CoverChecker {

    suspend fun hasCover(song: Song): Boolean {
        val metadata = MetadataReader.readMetadata(song.path)
        // A missing metadata result counts as no cover, like absent artwork.
        return metadata?.artworkData != null
    }
}

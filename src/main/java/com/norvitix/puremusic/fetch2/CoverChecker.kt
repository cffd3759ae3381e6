/*
 * Reports whether a song's file has embedded artwork; metadata that cannot be read counts as no
 * cover.
 */
package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.util.MetadataReader2

object CoverChecker {

    suspend fun hasCover(song: Song): Boolean {
        val metadata = MetadataReader2.readMetadata(song.path).getOrNull()?.nativeMediaMetadata
        return metadata?.artworkData != null
    }
}

/*
 * Keeps, for each song, a file holding the song's dateModified value so a later check can tell
 * whether the song changed since it was saved. setRootPath must run first, because every other
 * method throws IllegalStateException while the root is unset. Files sit at
 * <root>/meta_history/<sourceId>/<songId>. Each file holds one 8-byte long that saveHistory writes
 * and matchesHistory reads back. The delete methods pass either one song's file or the whole root
 * to FileCleaner.clean.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.util.FileCleaner
import okio.FileSystem
import okio.buffer

object MetaHistoryStore {

    private var rootFilePath: String? = null

    fun setRootPath(path: String) {
        // Appends the subdirectory, so a root of /data/x becomes /data/x/meta_history; a second
        // call replaces the stored root.
        this.rootFilePath = path + "/meta_history"
    }

    fun saveHistory(song: Song) {
        val rootFilePath = rootFilePath ?: throw IllegalStateException("rootFilePath is null")
        val sourceDir = LocalFile("$rootFilePath/${song.sourceId}")
        // The source-id directory must exist before the song's file can be created inside it.
        if (!sourceDir.exists()) {
            sourceDir.createDirectories()
        }
        val file = LocalFile("$rootFilePath/${song.sourceId}/${song.id}")
        file.createEmptyFile()
        val out = FileSystem.SYSTEM.sink(file.getOkioPath()).buffer()
        out.use { it.writeLong(song.dateModified) }
    }

    fun matchesHistory(song: Song): Boolean {
        val rootFilePath = rootFilePath ?: throw IllegalStateException("rootFilePath is null")
        val file = LocalFile("$rootFilePath/${song.sourceId}/${song.id}")
        // A missing file, a file shorter than 8 bytes or any read error counts as no match, so
        // callers get false instead of an exception.
        return if (file.exists()) {
            try {
                val input = FileSystem.SYSTEM.source(file.getOkioPath()).buffer()
                val dateModified = input.use { it.readLong() }
                 dateModified == song.dateModified
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

    fun deleteSongHistory(sourceId: Long, songId: Long) {
        val rootFilePath = rootFilePath ?: throw IllegalStateException("rootFilePath is null")
        // The same path as saveHistory: the song's file inside its source-id directory.
        val file = LocalFile("$rootFilePath/${sourceId}/${songId}")
        FileCleaner.clean(file)
    }

    fun clearAllHistory() {
        val rootFilePath = rootFilePath ?: throw IllegalStateException("rootFilePath is null")
        // Points at the whole meta_history directory, so the history of every source goes in one
        // call.
        val file = LocalFile("$rootFilePath")
        FileCleaner.clean(file)
    }

}

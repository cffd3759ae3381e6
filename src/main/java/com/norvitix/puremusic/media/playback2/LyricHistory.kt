/*
 * Keeps one small marker file per song source and cache key under a root directory, each holding
 * the song's modification time as an eight-byte long. setRootPath must run before any other call,
 * because saveHistory, matchesHistory and deleteHistory throw IllegalStateException while the root
 * is unset. saveHistory writes the marker. matchesHistory reads it back and compares it with the
 * song's current dateModified. deleteHistory hands the whole root to FileCleaner.clean.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.FileCleaner
import okio.FileSystem
import okio.buffer

object LyricHistory {

    /**
     * Stays null until setRootPath runs, and every other method reads it.
     */
    private var rootFilePath: String? = null

    fun setRootPath(path: String) {
        // For example, path "/cache" gives "/cache/api_lyric_history", and markers then live at
        // "<root>/<sourceId>/<cacheKey>".
        rootFilePath = "$path/api_lyric_history"
    }

    // Records the song's modification time so a later lookup can tell whether the song changed.
    fun saveHistory(detail: SongDetail, query: String) {
        val song = detail.song
        val sourceId = song.sourceId
        rootFilePath?.let {
            val dir = LocalFile("$it/$sourceId")
            if (!dir.isDirectory()) {
                dir.mkdirs()
            }

            // This is the same key derivation matchesHistory uses, so a save and a lookup with
            // equal detail and query reach the same path.
            val cacheKey = LyricUtilV2.buildCacheKey(detail, query)
            val file = LocalFile("$it/$sourceId/$cacheKey")
            file.createEmptyFile()
            // The use block closes the buffered sink, which flushes the eight bytes of the long to
            // disk.
            FileSystem.SYSTEM.sink(file.getOkioPath()).buffer().use { sink ->
                sink.writeLong(song.dateModified)
            }
        }?: throw IllegalStateException("rootFilePath is null")
    }

    fun matchesHistory(detail: SongDetail, query: String): Boolean {
        val song = detail.song
        val sourceId = song.sourceId
        return rootFilePath?.let {
            val cacheKey = LyricUtilV2.buildCacheKey(detail, query)
            val file = LocalFile("$it/$sourceId/$cacheKey")
            if (file.isDirectory()) {
                try {
                    // A file shorter than eight bytes makes readLong throw, and the catch below
                    // turns that into false.
                    FileSystem.SYSTEM.source(file.getOkioPath()).buffer().use { source ->
                        val oldSongDateModified = source.readLong()
                        oldSongDateModified == song.dateModified
                    }
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
        }?: throw IllegalStateException("rootFilePath is null")
    }

    fun deleteHistory() {
        rootFilePath?.let {
            FileCleaner.clean(LocalFile(it))
        }?: throw IllegalStateException("rootFilePath is null")
    }

}

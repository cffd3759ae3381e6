/*
 * Both queries first normalize the path with stripTrailingSegment, using okio's platform
 * separator. They then pass path and separator to MusicRepository, so "/music/" and "/music" ask
 * for the same folder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.isRootPath
import okio.Path

/**
 * The songs directly under a folder path of one drive (or of the local library when the drive id
 * is null): the folder page and the folder playlists read them.
 */
object FolderChildren {
    fun stripTrailingSegment(path: String, separator: String): String {
        // The root maps to the bare separator. Only one trailing separator is removed, so
        // "/music/" becomes "/music".
        if (isRootPath(path)) return separator
        return if (path.endsWith(separator)) {
            path.substring(0, path.length - 1)
        } else {
            path
        }
    }

    /**
     * Null when the folder holds no songs, since firstOrNull of an empty page is null.
     */
    suspend fun getFirstChild(parentId: Long?, path: String): Song? {
        val separator = Path.DIRECTORY_SEPARATOR
        val path = stripTrailingSegment(path, separator)
        // Offset 0 with size 1 fetches at most the first row.
        return MusicRepository.getInstance().queryPage(parentId, path, separator, 0, 1).firstOrNull()
    }

    suspend fun countChildren(parentId: Long?, path: String): Int {
        val separator = Path.DIRECTORY_SEPARATOR
        val path = stripTrailingSegment(path, separator)
        // Returns loadEntry's count as is; the parent id is passed through, null included.
        return MusicRepository.getInstance().loadEntry(parentId, path, separator)
    }
}

/*
 * Maps a ScanSong to a Song entity. It copies the fields one to one and adds source tags and
 * derived values.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.util.SortKeys

/**
 * sourceType and sourceId pass through unchanged, and titleLetter comes from the title through
 * SortKeys. albumName, artist, albumArtist and genre are dropped.
 */
fun ScanSong.toSongEntity(sourceType: Int, sourceId: Long): Song {
    // extendId is always stored empty, and
    // parentPath cuts path with the separator for sourceType.
    return Song(
        id = id,
        title = title,
        trackNumber = trackNumber,
        year = year,
        duration = duration,
        url = url,
        path = path,
        dateModified = dateModified,
        albumId = albumId,
        composer = composer,
        dateAdded = dateAdded,
        sourceType = sourceType,
        sourceId = sourceId,
        size = size,
        titleLetter = SortKeys.nameLetter(title),
        discNumber = discNumber,
        extendId = "",
        parentPath = PathUtils.trimToSegment(path, PathUtils.separatorFor(sourceType))
    )
}

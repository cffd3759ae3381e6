package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.util.SongInfoBuilder

class DriveApiImpl(
    private val libraryId: Long,
    private val mediaEngine: MusicRepository,
) : MediaService {

    override suspend fun getPlaylistSongs(cursor: String?, limit: Int): Result<Pair<List<MediaService.GenreWrapper>, String?>> {
        // A missing or non-numeric cursor starts from offset 0, so the cursor is just the decimal
        // offset of the next page.
        val offset = cursor?.toIntOrNull() ?: 0
        val dao = mediaEngine.getQueueDao()
        val entities = dao.loadSongPage(offset, limit)
        // A full page means more rows may follow; when the total is an exact multiple of limit,
        // the last cursor leads to an empty page.
        val nextCursor = if (entities.size >= limit) (offset + limit).toString() else null
        return Result.success(entities.map { MediaService.GenreWrapper(it, libraryId, it.name) } to nextCursor)
    }

    override suspend fun getStarred(
        folderId: Long,
        folderPath: String,
        cursor: String?,
        limit: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> {
        val dao = mediaEngine.getSessionDao()
        // This value both picks the paging path and is reported as the total in the result.
        val total = dao.getFolderSongs(folderId)

        // Large folders only get their first page here; smaller ones are loaded whole and sorted by title.
        if (total >= 5000) {
            val entities = dao.getSongsSortedByArtist(folderId, limit, 0)
            val songs = SongInfoBuilder.buildSongInfoList(entities)
            val info = MediaService.GenreInfo(songs, collectSongs(songs), buildPlaylistLinks(songs, libraryId), total)
            // This page always starts at offset 0, so the next one starts at limit, e.g. limit 100
            // gives cursor "100".
            val nextCursor = if (songs.size >= limit) limit.toString() else null
            return Result.success(info to nextCursor)
        }

        // Int.MAX_VALUE with offset 0 fetches every row so the title sort covers the whole folder.
        val entities = dao.getSongsSortedByArtist(folderId, Int.MAX_VALUE, 0)
            .let { SortUtils.sortSafely(it, SongTitleComparator()) }
        val songs = SongInfoBuilder.buildSongInfoList(entities)
        val info = MediaService.GenreInfo(songs, collectSongs(songs), buildPlaylistLinks(songs, libraryId), total)
        // No cursor, since the whole folder is already returned.
        return Result.success(info to null)
    }

    override suspend fun getRecent(folderId: Long, folderPath: String, cursor: String?, limit: Int): Result<Pair<List<SongItem>, String?>> {
        val dao = mediaEngine.getSessionDao()
        val offset = cursor?.toIntOrNull() ?: 0
        val entities = dao.getSongsSortedByArtist(folderId, limit, offset)
        val songs = SongInfoBuilder.buildSongInfoList(entities)
        val nextCursor = if (songs.size >= limit) (offset + limit).toString() else null
        return Result.success(songs to nextCursor)
    }

    companion object {
        // Runs the store query for the given sort mode; unknown modes use the default order.
        suspend fun loadAlbums(store: AlbumStore, sortMode: Int, limit: Int, offset: Int): Any? =
            when (sortMode) {
                // Mode 2 has no branch and falls through to the default order.
                0 -> store.getAlbums(limit, offset)
                1 -> store.getAlbumsByArtist(limit, offset)
                3 -> store.getAlbumsByYear(limit, offset)
                4 -> store.getAlbumsByYearDesc(limit, offset)
                5 -> store.getAlbumsByDateAdded(limit, offset)
                6 -> store.getAlbumsByDateAddedDesc(limit, offset)
                else -> store.getAlbums(limit, offset)
            }
    }

}

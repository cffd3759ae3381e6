/*
 * Declares the suspend song-store operations: inserts, deletes, paged sorted listings, and queries
 * and counts scoped to a folder. A companion helper loads songs for a list of ids through SongDao2
 * in bounded batches. Folder methods take a nullable folderId, and paged methods take a limit and
 * offset pair. Most read methods return Any or Any?, so callers must know the concrete type that
 * the implementation hands back.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongDao2
import com.norvitix.puremusic.db.model.Song

interface SongRepository {
    suspend fun insertSongs(songs: List<Song>)

    suspend fun insertSongsRange(songs: List<Song>, left: Int, right: Int)

    suspend fun insertSong(song: Song)

    suspend fun getSongsSortedByTitle(limit: Int, offset: Int): Any?

    suspend fun getFirstAlbumSongOfType(albumId: Long, type: Int): Any?

    suspend fun getSong(songId: Long): Any?

    suspend fun clearSongs()

    suspend fun removeSong(songId: Long)

    suspend fun deleteSongsBySource(sourceId: Long)

    suspend fun deleteSongsByParentPath(sourceId: Long, parentPath: String, parentPathPrefix: String)

    suspend fun findSongsByName(name: String): Any?

    suspend fun countSongsByAlbum(albumId: Long): Any?

    suspend fun getArtistIds(songId: Long): Any?

    suspend fun countSongsBySource(sourceId: Long): Any?

    suspend fun getSongsSortedByYear(limit: Int, offset: Int): Any?

    suspend fun getSongsSortedByDateAddedDesc(limit: Int, offset: Int): Any?

    suspend fun getSongsSortedByDateModifiedDesc(limit: Int, offset: Int): Any?

    suspend fun getSongsSortedByDateAddedAsc(limit: Int, offset: Int): Any?

    suspend fun getSongsSortedByDateModifiedAsc(limit: Int, offset: Int): Any?

    suspend fun countSongs(): Any

    suspend fun getSongsInFolder(folderId: Long?, extensionFilter: String): Any

    suspend fun searchSongs(folderId: Long?, extensionFilter: String, searchTerm: String): Any

    suspend fun getSongsInFolderByDateModifiedDesc(folderId: Long?, extensionFilter: String, limit: Int, offset: Int): Any

    suspend fun getAlbumSongsPage(albumId: Long, limit: Int, offset: Int): Any

    suspend fun getAlbumSongsOfType(albumId: Long, type: Int, limit: Int): Any

    suspend fun getSongsPageByAlbum(albumId: Long, pageSize: Int, pageOffset: Int): Any

    suspend fun getSongsPageByArtist(artistId: Long, pageSize: Int, pageOffset: Int): Any

    suspend fun getSongsPageByGenre(genreId: Long, pageSize: Int, pageOffset: Int): Any

    suspend fun getSongsInFolderByYearDesc(folderId: Long?, extensionFilter: String): Any

    suspend fun getSongsInFolderByDateAddedDesc(folderId: Long?, extensionFilter: String): Any

    suspend fun getSongsInFolderByDateAddedAsc(folderId: Long?, extensionFilter: String): Any

    suspend fun getSongsInFolderByDateModifiedAsc(folderId: Long?, extensionFilter: String): Any

    suspend fun countSongsInFolder(folderId: Long?, extensionFilter: String): Any

    suspend fun updateSong(song: Song)

    suspend fun getGenreIds(songId: Long): Any

    suspend fun getFolderSummaries(parentId: Long?): Any

    suspend fun searchFolderSummaries(searchTerm: String): Any

    companion object {
        /**
         * Caps how many ids go into one getSongsByIds call; raising it makes each query larger,
         * and lowering it means more queries.
         */
        private const val MAX_SQLITE_IN_CLAUSE = 20

        // Looks up the distinct ids in batches of at most MAX_SQLITE_IN_CLAUSE.
        suspend fun fetchInChunks(songDao: SongDao2, songIds: List<Long>): List<Song> {
            // An empty input returns at once without touching the DAO.
            if (songIds.isEmpty()) return emptyList()

            // Duplicates are dropped first so the same song is not fetched or returned twice, and
            // distinct keeps the order of first occurrence.
            val distinctIds = songIds.distinct()
            // Up to 20 distinct ids fit in one query, so the DAO result is returned as it is.
            if (distinctIds.size <= MAX_SQLITE_IN_CLAUSE) {
                return songDao.getSongsByIds(distinctIds)
            }

            val result = ArrayList<Song>(distinctIds.size)
            var offset = 0
            // Walks the list in windows of 20, and minOf trims the last one. With 45 ids the
            // chunks are 0 until 20, 20 until 40 and 40 until 45, so three queries run and their
            // results are appended in chunk order.
            while (offset < distinctIds.size) {
                val toIndex = minOf(offset + MAX_SQLITE_IN_CLAUSE, distinctIds.size)
                val chunk = distinctIds.subList(offset, toIndex)
                result.addAll(songDao.getSongsByIds(chunk))
                offset += MAX_SQLITE_IN_CLAUSE
            }
            return result
        }
    }

}

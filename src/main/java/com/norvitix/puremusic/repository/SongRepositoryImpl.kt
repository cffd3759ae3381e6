/*
 * Implements SongRepository by delegating each call to a DAO. Song rows come from SongDao2, artist
 * links from albumDao and genre links from playlistDao. Folder methods switch on a null folderId
 * between parent-path queries and folder-id queries, and they always pass extensionFilter through.
 * Artist and genre pages first fetch a page of song ids, then load those songs with the shared
 * chunked loader and sort them by id. The search methods build match strings containing % before
 * handing them to the DAO.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongDao2
import com.norvitix.puremusic.db.dao.SongArtistDao
import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.sortSafely
import com.norvitix.puremusic.media.util.isRootPath

/**
 * albumDao is typed SongArtistDao and playlistDao is typed SongGenreDao, and the calls made on
 * them are artist and genre lookups.
 */
class SongRepositoryImpl(
    private val songDao: SongDao2,
    private val albumDao: SongArtistDao,
    private val playlistDao: SongGenreDao,
) : SongRepository {

    override suspend fun insertSongs(songs: List<Song>) {
        songDao.insertSongs(songs)
    }

    /**
     * Forwards left and right unchanged, so insertSongsInChunks decides how the range bounds are
     * read.
     */
    override suspend fun insertSongsRange(songs: List<Song>, left: Int, right: Int) {
        songDao.insertSongsInChunks(songs, left, right)
    }

    override suspend fun insertSong(song: Song) {
        songDao.insertSong(song)
    }

    override suspend fun getSongsSortedByTitle(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByTitle(limit, offset)
    }

    override suspend fun getFirstAlbumSongOfType(albumId: Long, type: Int): Any? {
        return songDao.getFirstAlbumSongOfType(albumId, type)
    }

    override suspend fun getSong(songId: Long): Any? {
        return songDao.getSongById(songId)
    }

    override suspend fun removeSong(songId: Long) {
        songDao.deleteSongById(songId)
    }

    override suspend fun clearSongs() {
        songDao.deleteAllSongs()
    }

    override suspend fun deleteSongsBySource(sourceId: Long) {
        songDao.deleteSongsBySourceId(sourceId)
    }

    override suspend fun deleteSongsByParentPath(sourceId: Long, parentPath: String, parentPathPrefix: String) {
        songDao.deleteSongsByParentPath(sourceId, parentPath, parentPathPrefix)
    }

    override suspend fun findSongsByName(name: String): Any {
        return songDao.searchSongsByTitle(name)
    }

    override suspend fun countSongsByAlbum(albumId: Long): Any {
        return songDao.countAlbumSongs(albumId)
    }

    override suspend fun getArtistIds(songId: Long): Any {
        return albumDao.getArtistIdsBySong(songId)
    }

    override suspend fun countSongsBySource(sourceId: Long): Any {
        return songDao.countSourceSongs(sourceId)
    }

    override suspend fun getSongsSortedByYear(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByYear(limit, offset)
    }

    override suspend fun getSongsSortedByDateAddedDesc(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByDateAddedDesc(limit, offset)
    }

    override suspend fun getSongsSortedByDateModifiedDesc(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByDateModifiedDesc(limit, offset)
    }

    override suspend fun getSongsSortedByDateAddedAsc(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByDateAddedAsc(limit, offset)
    }

    override suspend fun getSongsSortedByDateModifiedAsc(limit: Int, offset: Int): Any {
        return songDao.getSongsSortedByDateModifiedAsc(limit, offset)
    }

    override suspend fun countSongs(): Any {
        return songDao.countAllSongs()
    }

    /**
     * A null folderId selects the parent-path query with extensionFilter alone, and a non-null one
     * scopes the query to that folder. The folder methods below repeat the same split.
     */
    override suspend fun getSongsInFolder(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPath(extensionFilter)
        } else {
            songDao.getFolderSongs(folderId, extensionFilter)
        }
    }

    override suspend fun searchSongs(folderId: Long?, extensionFilter: String, searchTerm: String): Any {
        // When isRootPath accepts extensionFilter, the pattern is the term, %, the term again and
        // %. Otherwise extensionFilter is put in front, so with extensionFilter "/music/" and the
        // term "rock" the pattern is /music/rock%rock%.
        val query = if (isRootPath(extensionFilter)) {
            "$searchTerm%$searchTerm%"
        } else {
            "$extensionFilter$searchTerm%$searchTerm%"
        }
        // The group queries receive the built pattern, not the raw term, and folderId chooses the
        // folder scope as it does elsewhere.
        return if (folderId == null) {
            songDao.getParentPathGroups(query)
        } else {
            songDao.getFolderParentPathGroups(folderId, query)
        }
    }

    /**
     * This is the only folder listing that is paged; the other folder sort variants return their
     * whole result.
     */
    override suspend fun getSongsInFolderByDateModifiedDesc(folderId: Long?, extensionFilter: String, limit: Int, offset: Int): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPathByDateModifiedDescPage(extensionFilter, limit, offset)
        } else {
            songDao.getFolderSongsByDateModifiedDescPage(folderId, extensionFilter, limit, offset)
        }
    }

    override suspend fun getAlbumSongsPage(albumId: Long, limit: Int, offset: Int): Any {
        return songDao.getAlbumSongs(albumId, limit, offset)
    }

    override suspend fun getAlbumSongsOfType(albumId: Long, type: Int, limit: Int): Any {
        return songDao.getAlbumSongsOfType(albumId, type, limit)
    }

    override suspend fun getSongsPageByAlbum(albumId: Long, pageSize: Int, pageOffset: Int): Any {
        return songDao.getAlbumSongsSortedByTitle(albumId, pageSize, pageOffset)
    }

    override suspend fun getSongsPageByArtist(artistId: Long, pageSize: Int, pageOffset: Int): Any {
        // The DAO pages over song ids, so pageSize and pageOffset bound ids rather than loaded
        // songs.
        val songIds = albumDao.getSongIdsByArtist(artistId, pageSize, pageOffset)
        val songs = SongRepository.fetchInChunks(songDao, songIds)
        // fetchInChunks returns the DAO's order within each chunk, appended chunk by chunk, so the
        // page is sorted again. Comparing s2.id to s1.id puts higher ids first, so ids 3, 9 and 5
        // come back as 9, 5 and 3.
        return sortSafely(songs) { s1, s2 -> s2.id.compareTo(s1.id) }
    }

    override suspend fun getSongsPageByGenre(genreId: Long, pageSize: Int, pageOffset: Int): Any {
        // This follows the same flow as the artist page, with the genre DAO supplying the page of
        // song ids.
        val songIds = playlistDao.getSongIdsByGenrePage(genreId, pageSize, pageOffset)
        val songs = SongRepository.fetchInChunks(songDao, songIds)
        // Sorts by id in descending order for the same reason as the page fetched by artistId.
        return sortSafely(songs) { s1, s2 -> s2.id.compareTo(s1.id) }
    }

    override suspend fun getSongsInFolderByYearDesc(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPathByYearDesc(extensionFilter)
        } else {
            songDao.getFolderSongsByYearDesc(folderId, extensionFilter)
        }
    }

    override suspend fun getSongsInFolderByDateAddedDesc(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPathByDateAddedDesc(extensionFilter)
        } else {
            songDao.getFolderSongsByDateAddedDesc(folderId, extensionFilter)
        }
    }

    override suspend fun getSongsInFolderByDateAddedAsc(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPathByDateAddedAsc(extensionFilter)
        } else {
            songDao.getFolderSongsByDateAddedAsc(folderId, extensionFilter)
        }
    }

    override suspend fun getSongsInFolderByDateModifiedAsc(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.getSongsByParentPathByDateModifiedAsc(extensionFilter)
        } else {
            songDao.getFolderSongsByDateModifiedAsc(folderId, extensionFilter)
        }
    }

    /**
     * Counts use the same null-folderId split as the listings.
     */
    override suspend fun countSongsInFolder(folderId: Long?, extensionFilter: String): Any {
        return if (folderId == null) {
            songDao.countSongsByParentPath(extensionFilter)
        } else {
            songDao.countFolderSongs(folderId, extensionFilter)
        }
    }

    /**
     * Only the duration is written, keyed by song.id, so this call does not store any other
     * changed field of song.
     */
    override suspend fun updateSong(song: Song) {
        songDao.updateSongDuration(song.id, song.duration)
    }

    override suspend fun getGenreIds(songId: Long): Any {
        return playlistDao.getGenreIdsBySongId(songId)
    }

    /**
     * Here a null parentId asks for the summaries of all songs rather than running a parent-path
     * query.
     */
    override suspend fun getFolderSummaries(parentId: Long?): Any {
        return if (parentId == null) {
            songDao.getAllSongSummaries()
        } else {
            songDao.getFolderSongSummaries(parentId)
        }
    }

    override suspend fun searchFolderSummaries(searchTerm: String): Any {
        // The term is wrapped in % on both sides, and 20 is passed to the DAO as a fixed limit.
        val keyword = "%$searchTerm%"
        return songDao.searchSongSummaries(keyword, 20)
    }
}

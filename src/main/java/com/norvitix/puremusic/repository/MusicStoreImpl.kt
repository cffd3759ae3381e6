/*
 * Implements MusicStore by handing each call to one of two DAOs: GenreDao serves the genre rows,
 * and SongGenreDao supplies the song-to-genre links that syncPlaylistSongs resolves into genres.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.GenreDao
import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.model.GenreEntity

class MusicStoreImpl(
    private val songDao: GenreDao,
    private val playlistSongDao: SongGenreDao
) : MusicStore {
    override suspend fun insertSongs(joins: List<GenreEntity>) {
        songDao.insert(joins)
    }

    override suspend fun loadSongPage(page: Int, pageSize: Int): List<GenreEntity> {
        return songDao.getGenresPage(page, pageSize)
    }

    override suspend fun searchSongs(
        query: String
    ): List<GenreEntity> {
        // Wraps the query in % on both sides for a contains-style pattern, so "rock" becomes
        // "%rock%".
        return songDao.searchByName("%$query%")
    }

    override suspend fun syncPlaylistSongs(playlistId: Long): List<GenreEntity> {
        val localIds = playlistSongDao.getGenreIdsBySongId(playlistId)
        // An empty link list returns early and skips the second DAO query.
        if (localIds.isEmpty()) return emptyList()
        // The genres come straight from the lookup by id, one per known id.
        return songDao.findByIds(localIds)
    }

    override suspend fun updateSongs(
        playlistId: Long
    ) {
        songDao.deleteById(playlistId)
    }
}

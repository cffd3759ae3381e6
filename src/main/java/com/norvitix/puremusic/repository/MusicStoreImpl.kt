package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongDao
import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.model.SongEntity

class MusicStoreImpl(
    private val songDao: SongDao,
    private val playlistSongDao: SongGenreDao
) : MusicStore {
    override suspend fun insertSongs(joins: List<SongEntity>) {
        songDao.insert(joins)
    }

    override suspend fun loadSongPage(page: Int, pageSize: Int): List<SongEntity> {
        return songDao.loadSongPage(page, pageSize)
    }

    override suspend fun searchSongs(
        query: String
    ): List<SongEntity> {
        // The query is wrapped in % for a substring LIKE match, so % or _ typed by the user act as
        // wildcards.
        return songDao.searchByName("%$query%")
    }

    override suspend fun syncPlaylistSongs(playlistId: Long): List<Long> {
        val localIds = playlistSongDao.getSongIdsByPlaylist(playlistId)
        // An empty playlist skips the insert call and yields an empty list.
        if (localIds.isEmpty()) return emptyList()
        // The returned list comes straight from the insert call, one entry per id given.
        return songDao.insert(localIds)
    }

    override suspend fun updateSongs(
        playlistId: Long
    ) {
        songDao.updateSongs(playlistId)
    }
}

/*
 * Implements PlaylistRepository by forwarding both operations unchanged to a ServerLyricsDao,
 * returning whatever the DAO returns.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ServerLyricsDao
import com.norvitix.puremusic.db.model.ServerLyrics

class PlaylistRepositoryImpl(
    private val playlistDao: ServerLyricsDao
) : PlaylistRepository {
    override suspend fun insertSongs(songs: List<ServerLyrics>) = 
        playlistDao.insertAll(songs)
    
    override suspend fun deleteBySource(sourceId: Long) = 
        playlistDao.deleteBySourceId(sourceId)
}

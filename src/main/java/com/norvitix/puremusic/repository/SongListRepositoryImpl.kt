/*
 * Implements SongListRepository by forwarding each call unchanged to a ServerAudioFormatDao, so
 * return values and failures come straight from the DAO.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.ServerAudioFormatDao
import com.norvitix.puremusic.db.model.ServerAudioFormat

class SongListRepositoryImpl(
    private val songListDao: ServerAudioFormatDao
) : SongListRepository {
    override suspend fun insertSongs(songs: List<ServerAudioFormat>) = 
        songListDao.insertAll(songs)
    
    override suspend fun deleteBySource(sourceId: Long) = 
        songListDao.deleteBySourceId(sourceId)
    
    /**
     * The song id goes straight to getById as the lookup key.
     */
    override suspend fun getFormat(songId: Long) = 
        songListDao.getById(songId)
    
    override suspend fun insertSong(song: ServerAudioFormat) = 
        songListDao.insert(song)
}

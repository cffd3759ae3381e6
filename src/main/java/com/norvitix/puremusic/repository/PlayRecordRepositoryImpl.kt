/*
 * Implements PlayRecordRepository on a SongDao, mostly passing arguments straight through.
 * searchTracks chooses between a full listing and a wildcard search depending on the query.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongDao
import com.norvitix.puremusic.db.model.SongEntity

class PlayRecordRepositoryImpl(
    private val playRecordDao: SongDao
) : PlayRecordRepository {
    override suspend fun insertTracks(tracks: List<SongEntity>) = 
        playRecordDao.insertSongs(tracks)
    
    override suspend fun getTracks(listId: Long) = 
        playRecordDao.getSongsByPlaylistId(listId)
    
    /**
     * Null, empty and whitespace-only queries skip the search and return the whole list; for
     * example, a query of "  " ends up in getTracks.
     */
    override suspend fun searchTracks(listId: Long, query: String?) = 
        if (query.isNullOrEmpty() || query.isBlank()) {
            getTracks(listId)
        } else {
            // Surrounds the query with % wildcards, the SQL LIKE pattern for a match anywhere in
            // the value: "rock" becomes "%rock%".
            val fuzzyQuery = "%$query%"
            playRecordDao.searchSongs(listId, fuzzyQuery)
        }
    
    override suspend fun removeTrackFromList(trackId: Long, listId: Long) = 
        playRecordDao.deleteSongFromPlaylist(trackId, listId)
    
    /**
     * The block body makes this override return Unit, whatever deleteByPlaylistId returns.
     */
    override suspend fun clearTracks(listId: Long) {
        playRecordDao.deleteByPlaylistId(listId)
    }
    
    // listId 不参与查询, 固定使用 -1000
    override suspend fun loadTracksPage(listId: Long, trackId: Long) = 
        playRecordDao.getSong(-1000, trackId)
    
    /**
     * Takes the first song returned by getSongsByPlaylistId for the given id, or null when there
     * is none.
     */
    override suspend fun getTrack(trackId: Long) = 
        playRecordDao.getSongsByPlaylistId(trackId).firstOrNull()
    
    override suspend fun countTracks(listId: Long) = 
        playRecordDao.countSongs(listId)
    
    override suspend fun containsTrack(trackId: Long, listId: Long) = 
        playRecordDao.containsSong(trackId, listId)
    
    override suspend fun deleteTrack(key: Long) = 
        playRecordDao.deleteByKey(key)
    
    override suspend fun deleteTracksBySource(sourceId: Long, newIndex: Long) = 
        playRecordDao.deleteBySourceId(sourceId)
    
    override suspend fun renameTrack(listId: Long, newName: String) = 
        playRecordDao.updateTitle(listId, newName)
}

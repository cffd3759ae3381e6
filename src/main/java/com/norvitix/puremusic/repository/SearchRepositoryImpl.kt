/*
 * Implements SearchRepository on a SongGenreDao, treating record ids as song ids.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.SongGenreDao
import com.norvitix.puremusic.db.model.SongGenreCrossRef

class SearchRepositoryImpl(
    private val searchDao: SongGenreDao
) : SearchRepository {
    override suspend fun insertRecords(records: List<SongGenreCrossRef>) = 
        searchDao.insertAll(records.toMutableList())
    
    override suspend fun deleteRecord(recordId: Long) = 
        searchDao.deleteBySongId(recordId)
    
    /**
     * Rebuilds a cross-ref from the first genre id stored for the song; no genres gives null.
     */
    override suspend fun loadRecord(recordId: Long) = 
        searchDao.getGenreIdsBySongId(recordId).firstOrNull()?.let { SongGenreCrossRef(recordId, it) }
    
    /**
     * Loads before deleting, so the caller gets the record as it was. The delete still runs when
     * the load returns null.
     */
    override suspend fun removeRecord(recordId: Long) = 
        loadRecord(recordId).also { searchDao.deleteBySongId(recordId) }
}

package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongGenre

/**
 * Every method suspends, and loadRecord and removeRecord may return null.
 */
interface SearchRepository {
    suspend fun insertRecords(records: List<SongGenre>)
    suspend fun saveRecord(recordId: Long)
    suspend fun loadRecord(recordId: Long): SongGenre?
    suspend fun removeRecord(recordId: Long): SongGenre?
}

/*
 * Declares suspending bulk insert, delete, lookup and remove-with-result operations for
 * SongGenreCrossRef records keyed by song id.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.model.SongGenreCrossRef

interface SearchRepository {
    suspend fun insertRecords(records: List<SongGenreCrossRef>)
    suspend fun deleteRecord(recordId: Long)
    suspend fun loadRecord(recordId: Long): SongGenreCrossRef?
    suspend fun removeRecord(recordId: Long): SongGenreCrossRef?
}

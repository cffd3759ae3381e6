/*
 * Thin suspend wrapper over PlayRecordDao that passes inserts and half-open range lookups straight
 * to the DAO, keeping Room's types behind a repository.
 */
package com.norvitix.puremusic.history.repository

import com.norvitix.puremusic.history.PlayRecord
import com.norvitix.puremusic.history.dao.PlayRecordDao

class PlayRecordRepository(private val dao: PlayRecordDao) {
    suspend fun insert(record: PlayRecord) {
        dao.insert(record)
    }

    suspend fun getRecordsInRange(start: Long, end: Long): List<PlayRecord> {
        return dao.getRecordsInRange(start, end)
    }
}

/*
 * Room DAO for PlayRecord rows. Inserts replace a conflicting row, and a lookup returns records
 * whose start lies in a half-open range.
 */
package com.norvitix.puremusic.history.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norvitix.puremusic.history.PlayRecord

@Dao
interface PlayRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: PlayRecord)

    /**
     * For example, start=1000 and end=2000 include a record starting at 1000 but not one starting
     * at 2000.
     */
    @Query("SELECT * FROM PlayRecord WHERE start >= :start AND start < :end")
    suspend fun getRecordsInRange(start: Long, end: Long): List<PlayRecord>
}

/*
 * Declares the Room contract for the HistoryEntity table, which HistoryDaoImpl2 implements:
 * replacing inserts and a time-bounded read.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.HistoryEntity

/**
 * Recently played songs in the global database: one row per song id with its last play time.
 */
@Dao
interface HistoryDao2 {
    /**
     * Playing a song again replaces its row, which moves it to the front.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: HistoryEntity)

    /**
     * Each element is replaced the same way, so a list with a repeated id keeps the last one
     * written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entities: List<HistoryEntity>)

    /**
     * Songs played at or after since, newest first, at most limit rows.
     */
    @Query("SELECT * FROM HistoryEntity WHERE timePlayed >= :since ORDER BY timePlayed DESC LIMIT :limit")
    suspend fun queryRecent(since: Long, limit: Int): List<HistoryEntity>
}

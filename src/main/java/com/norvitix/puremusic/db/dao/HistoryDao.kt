/*
 * Declares one suspending read of all HistoryEntity rows as HistoryEntityOld, latest timePlayed
 * first.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.db.model.HistoryEntityOld

@Dao
interface HistoryDao {

    @Query("SELECT * FROM HistoryEntity ORDER BY timePlayed DESC")
    suspend fun getAllHistory(): List<HistoryEntityOld>
}

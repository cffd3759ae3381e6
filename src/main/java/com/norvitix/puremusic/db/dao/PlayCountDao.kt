/*
 * Declares one read of the whole PlayCountEntity table, with each row mapped to
 * PlayCountEntityOld; PlayCountDaoImpl runs it.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.db.model.PlayCountEntityOld

/**
 * Reads the legacy PlayCountEntity rows of the main database, to copy them into the global
 * database.
 */
@Dao
interface PlayCountDao {
    @Query("SELECT * FROM PlayCountEntity")
    suspend fun getAll(): List<PlayCountEntityOld>
}

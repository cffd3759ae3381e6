/*
 * Room DAO for the BlackSong table, whose rows hold a song id and a time; reads list the newest
 * time first.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.BlackSongEntity

@Dao
interface BlackSongDao {

    @Query("SELECT * FROM BlackSong ORDER BY time DESC")
    suspend fun getAllBlackSongs(): List<BlackSongEntity>

    /**
     * Inserting an id that is already present replaces its row, which updates its time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBlackSong(entity: BlackSongEntity)

    @Query("DELETE FROM BlackSong WHERE id =:id")
    suspend fun deleteBlackSong(id: Long)
}

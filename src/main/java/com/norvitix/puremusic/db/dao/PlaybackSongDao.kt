/*
 * Declares a single query that returns every PlaybackSong row as PlaybackSongOld;
 * PlaybackSongDaoImpl runs it.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.db.model.PlaybackSongOld

/**
 * Reads the legacy PlaybackSong rows of the main database, to copy them into the global database.
 */
@Dao
interface PlaybackSongDao {
    @Query("SELECT * FROM PlaybackSong")
    suspend fun getAll(): List<PlaybackSongOld>
}

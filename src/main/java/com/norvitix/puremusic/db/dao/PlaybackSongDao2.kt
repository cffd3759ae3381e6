/*
 * Declares Room queries for the PlaybackSong table: a batch insert that replaces clashing rows, a
 * read of one type's rows in position order, and a delete of every row.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.norvitix.puremusic.db.model.PlaybackSong

@Dao
public interface PlaybackSongDao2 {
  @Insert(onConflict = 1)
  public suspend fun insertAll(song: List<PlaybackSong>)

  @Query("SELECT * FROM PlaybackSong WHERE type=:type ORDER BY position ASC")
  public suspend fun getByType(type: Int): List<PlaybackSong>

  @Query("DELETE FROM PlaybackSong")
  public suspend fun deleteAll()
}

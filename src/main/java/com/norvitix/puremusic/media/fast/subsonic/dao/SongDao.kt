/*
 * Declares a paged read of SubsonicSong rows: skip offset rows, then return up to size.
 */
package com.norvitix.puremusic.media.fast.subsonic.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.media.fast.subsonic.SubsonicSong2

@Dao
interface SongDao {
    @Query("SELECT * FROM SubsonicSong LIMIT :size OFFSET :offset")
    suspend fun getSongs(offset: Long, size: Int): List<SubsonicSong2>
}

/*
 * Room DAO for per-song play rows. It supports replacing inserts, a ranked count of plays per
 * song, and a count of distinct songs, all within a time range that includes start and excludes
 * end.
 */
package com.norvitix.puremusic.history.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.norvitix.puremusic.history.PlaySongRecord
import com.norvitix.puremusic.history.TopSong

@Dao
interface PlaySongRecordDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: PlaySongRecord)

    /**
     * Groups the rows by song and ranks the groups by play count, highest first, keeping the top
     * 30. For example, plays of songs 7, 7, 7 and 9 give [(7, 3), (9, 1)]. SQL leaves the order of
     * songs with equal counts undefined.
     */
    @Query("SELECT songId, COUNT(songId) AS play_count FROM PlaySongRecord WHERE start >= :start AND start < :end GROUP BY songId ORDER BY play_count DESC LIMIT 30")
    suspend fun getTopSongs(start: Long, end: Long): List<TopSong>

    /**
     * Counts each song once, however often it was played. For example, plays of songs 7, 7 and 9
     * give 2.
     */
    @Query("SELECT COUNT(DISTINCT songId) FROM PlaySongRecord WHERE start >= :start AND start < :end")
    suspend fun countDistinctSongs(start: Long, end: Long): Long
}

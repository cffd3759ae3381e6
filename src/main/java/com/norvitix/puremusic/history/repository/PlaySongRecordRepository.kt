/*
 * Thin suspend wrapper over PlaySongRecordDao. Each method hands its arguments to the DAO
 * unchanged and returns the result as the DAO gives it.
 */
package com.norvitix.puremusic.history.repository

import com.norvitix.puremusic.history.PlaySongRecord
import com.norvitix.puremusic.history.TopSong
import com.norvitix.puremusic.history.dao.PlaySongRecordDao

class PlaySongRecordRepository(private val dao: PlaySongRecordDao) {
    suspend fun insert(record: PlaySongRecord) {
        dao.insert(record)
    }

    /**
     * Returns up to 30 songs, ranked by play count within start (inclusive) and end (exclusive).
     */
    suspend fun getTopSongs(start: Long, end: Long): List<TopSong> {
        return dao.getTopSongs(start, end)
    }

    suspend fun countDistinctSongs(start: Long, end: Long): Long {
        return dao.countDistinctSongs(start, end)
    }
}

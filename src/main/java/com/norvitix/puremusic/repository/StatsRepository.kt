/*
 * Stores hidden-song rows through BlackSongDao: adding builds a BlackSongEntity from the id and
 * time, getAll lists the rows, and delete removes one row by song id.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.BlackSongDao
import com.norvitix.puremusic.db.model.BlackSongEntity

/**
 * The per-song time rows of the BlackSong table (id, time): songs hidden from the library and when.
 */
class StatsRepository(private val dao: BlackSongDao) {
    /**
     * Writes the song's row again with the new time.
     */
    suspend fun addToBlacklist(songId: Long, time: Long) = dao.insertBlackSong(BlackSongEntity(songId, time))

    /**
     * Newest first.
     */
    suspend fun getAll(): List<BlackSongEntity> = dao.getAllBlackSongs()

    /**
     * Takes only the song id, so the stored time plays no part in the match.
     */
    suspend fun delete(songId: Long) = dao.deleteBlackSong(songId)
}

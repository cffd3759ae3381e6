/*
 * Maps StatsStore onto BlackSongDao. addToBlacklist wraps the id and time into a BlackSongEntity,
 * in that positional order, before inserting it.
 */
package com.norvitix.puremusic.repository

import com.norvitix.puremusic.db.dao.BlackSongDao
import com.norvitix.puremusic.db.model.BlackSongEntity

class StatsStoreAdapter(
    private val dao: BlackSongDao
) : StatsStore {
    override suspend fun addToBlacklist(id: Long, time: Long) {
        dao.insertBlackSong(BlackSongEntity(id, time))
    }
    override suspend fun getAll(): Any? = dao.getAllBlackSongs()
    override suspend fun delete(id: Long) {
        dao.deleteBlackSong(id)
    }

}

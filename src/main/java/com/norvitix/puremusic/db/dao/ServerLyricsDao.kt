/*
 * Declares the Room queries for ServerLyrics rows, each of which holds a url and a modifyTime. It
 * covers upserts of one row or a list, a lookup by id that yields null when nothing matches, and
 * removal of every row of one sourceId.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.ServerLyrics

/**
 * Per-song ServerLyrics rows fetched from a media server, keyed by song id; cleared per source.
 */
@Dao
interface ServerLyricsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ServerLyrics)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ServerLyrics>)

    @Query("SELECT * FROM ServerLyrics WHERE id = :id")
    suspend fun getById(id: Long): ServerLyrics?

    @Query("DELETE FROM ServerLyrics WHERE sourceId = :sourceId")
    suspend fun deleteBySourceId(sourceId: Long)
}

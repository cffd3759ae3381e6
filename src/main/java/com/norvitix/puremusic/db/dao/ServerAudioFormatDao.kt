/*
 * Declares the Room queries for ServerAudioFormat rows: upserts of one row or a list, a lookup by
 * id that yields null when nothing matches, and a bulk delete of every row that shares a sourceId.
 * ServerAudioFormatDaoImpl carries out each query.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.ServerAudioFormat

/**
 * Per-song ServerAudioFormat rows fetched from a media server, keyed by song id; cleared per source.
 */
@Dao
interface ServerAudioFormatDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ServerAudioFormat)

    /**
     * A list is written with the same REPLACE rule as a single row, and an empty list writes
     * nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ServerAudioFormat>)

    @Query("SELECT * FROM ServerAudioFormat WHERE id = :id")
    suspend fun getById(id: Long): ServerAudioFormat?

    @Query("DELETE FROM ServerAudioFormat WHERE sourceId = :sourceId")
    suspend fun deleteBySourceId(sourceId: Long)
}

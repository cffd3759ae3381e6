/*
 * Declares the Room queries for ServerSongCover rows, which pair a text id with a sourceId and a
 * url. It covers upserts of one row or a list, a lookup by the text id, and deletion of one row by
 * id or of every row for one source.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.ServerSongCover

/**
 * Song cover URLs a media server gave, keyed by the song's id string; cleared per source.
 */
@Dao
interface ServerSongCoverDao {

    /**
     * REPLACE overwrites an existing cover that has the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: ServerSongCover)

    /**
     * Each element is written under the same REPLACE rule as insert. When two elements share a
     * key, the later one wins.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ServerSongCover>)

    /**
     * Returns null when no cover has this id.
     */
    @Query("SELECT * FROM ServerSongCover WHERE id = :id")
    suspend fun getById(id: String): ServerSongCover?

    @Query("DELETE FROM ServerSongCover WHERE sourceId = :sourceId")
    suspend fun deleteBySourceId(sourceId: Long)

    /**
     * The id is a String key, unlike the Long ids elsewhere. Deleting a missing id does nothing.
     */
    @Query("DELETE FROM ServerSongCover WHERE id = :id")
    suspend fun deleteById(id: String)
}

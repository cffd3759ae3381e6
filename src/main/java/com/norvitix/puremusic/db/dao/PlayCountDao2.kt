/*
 * Declares the Room contract for play counts, with replacing inserts, a lookup by songId and a
 * most-played list.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.PlayCountEntity

/**
 * Play counts per song in the global database.
 */
@Dao
interface PlayCountDao2 {
    /**
     * On a conflicting key the stored row is replaced whole, so the entity must carry the full new
     * count, not an increment.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: PlayCountEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entities: List<PlayCountEntity>)

    /**
     * Null when no row has this songId.
     */
    @Query("SELECT * FROM PlayCountEntity WHERE songId=:songId")
    suspend fun getBySongId(songId: Long): PlayCountEntity?

    /**
     * Most played first.
     */
    @Query("SELECT * FROM PlayCountEntity ORDER BY playCount DESC LIMIT :count")
    suspend fun getTop(count: Int): List<PlayCountEntity>
}

/*
 * Room DAO for cached track metadata keyed by id, with a single-row lookup and an insert that
 * overwrites any row with the same id.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.CacheMetadata

@Dao
interface CacheMetadataDao {

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM CacheMetadata WHERE id = :id")
    suspend fun getCacheMetadataById(id: Long): CacheMetadata?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCacheMetadata(metadata: CacheMetadata)
}

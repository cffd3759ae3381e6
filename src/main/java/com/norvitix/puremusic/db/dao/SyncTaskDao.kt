/*
 * Persists SyncTask rows: lookup and delete by id, delete all, a replacing insert, and a full
 * listing ordered by created_at from newest to oldest. A lookup by id returns null when no row
 * matches.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.SyncTask

@Dao
interface SyncTaskDao {
    @Query("SELECT * FROM SyncTask WHERE id = :id")
    suspend fun getSyncTaskById(id: Long): SyncTask?

    @Query("SELECT * FROM SyncTask ORDER BY created_at DESC")
    suspend fun getAllSyncTasks(): List<SyncTask>

    @Query("DELETE FROM SyncTask WHERE id = :id")
    suspend fun deleteSyncTaskById(id: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSyncTask(syncTask: SyncTask)

    @Query("DELETE FROM SyncTask")
    suspend fun deleteAllSyncTasks()
}

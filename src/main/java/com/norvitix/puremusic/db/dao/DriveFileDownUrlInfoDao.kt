/*
 * Room DAO for cached drive file download URLs, keyed by file id and grouped by source id, with
 * short aliases over the generated queries.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo

@Dao
interface DriveFileDownUrlInfoDao {


    /**
     * A row that conflicts with an existing one is replaced by the new info.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDriveFileDownUrlInfo(info: DriveFileDownUrlInfo)

    @Query("DELETE FROM DriveFileDownUrlInfo WHERE fileId = :fileId")
    suspend fun deleteDriveFileDownUrlInfosByFileId(fileId: String)

    @Query("SELECT * FROM DriveFileDownUrlInfo WHERE fileId = :fileId")
    suspend fun getDriveFileDownUrlInfosByFileId(fileId: String): List<DriveFileDownUrlInfo>

    /**
     * Clears every cached URL that belongs to one source in a single statement.
     */
    @Query("DELETE FROM DriveFileDownUrlInfo WHERE sourceId=:sourceId")
    suspend fun deleteDriveFileDownUrlInfosBySourceId(sourceId: Long)

    // The URL cache under the names the drive code calls it by.

    /** The first cached URL of the file, or null. */
    suspend fun findByName(fileId: String): DriveFileDownUrlInfo? = getDriveFileDownUrlInfosByFileId(fileId).firstOrNull()

    /**
     * insert and remove pass straight through to the queries above. remove deletes all rows for
     * the file, not just the one that findByName returned.
     */
    suspend fun insert(info: DriveFileDownUrlInfo) = insertDriveFileDownUrlInfo(info)

    suspend fun remove(fileId: String) = deleteDriveFileDownUrlInfosByFileId(fileId)
}

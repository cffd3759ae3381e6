/*
 * Declares one suspending query listing all Folder rows as FolderOld, newest createTime first.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.norvitix.puremusic.db.model.FolderOld

@Dao
interface FolderDao {

    @Query("SELECT * FROM Folder ORDER BY createTime DESC")
    suspend fun getAllFolders(): List<FolderOld>
}

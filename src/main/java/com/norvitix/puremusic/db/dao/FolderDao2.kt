/*
 * Room DAO for Folder rows. It lists every folder newest first by createTime, deletes one folder
 * by id, inserts with replacement, and changes single columns of one folder chosen by id.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.norvitix.puremusic.db.model.Folder

@Dao
interface FolderDao2 {
    @Query("SELECT * FROM Folder ORDER BY createTime DESC")
    suspend fun getAllFolders(): List<Folder>

    @Query("DELETE FROM Folder WHERE id =:id")
    suspend fun deleteFolder(id: Long)

    /**
     * A row that clashes with a stored one on a key or unique column is deleted, and this folder
     * is written in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFolder(folder: Folder)

    /**
     * As with the other updates here, an id that matches no row changes nothing and raises no
     * error.
     */
    @Query("UPDATE Folder SET tokenJson =:json WHERE id =:fid")
    suspend fun updateFolderToken(fid: Long, json: String)

    @Query("UPDATE Folder SET noteName =:noteName WHERE id =:id")
    suspend fun updateFolderNoteName(id: Long, noteName: String)

    @Query("UPDATE Folder SET isHide =:hide WHERE id =:id")
    suspend fun updateFolderHidden(id: Long, hide: Boolean)

    @Query("UPDATE Folder SET tokenInvalid =:tokenInvalid WHERE id =:id")
    suspend fun updateFolderTokenInvalid(id: Long, tokenInvalid: Boolean)
}

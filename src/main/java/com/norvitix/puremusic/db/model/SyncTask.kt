package com.norvitix.puremusic.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A source scan that was interrupted: step and position tell where to resume, errorCount how many
 * tries failed.
 */
@Entity(tableName = "SyncTask")
data class SyncTask(
    @PrimaryKey
    val id: Long,
    val step: Long,
    val position: Long,
    @ColumnInfo(name = "created_at")
    val createdAt: Long,
    @ColumnInfo(name = "folder_id")
    val folderId: Long,
    @ColumnInfo(name = "error_count")
    val errorCount: Long,
    val extendId: String?
)

package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The Folder table as it still stands in the main database, before sources moved to the global
 * database; read once to copy the rows over.
 */
@Entity(tableName = "Folder")
data class FolderOld(
    @PrimaryKey
    val id: Long,
    val type: Int,
    val createTime: Long,
    val title: String,
    val desc: String,
    val noteName: String,
    val tokenJson: String,
    val extJson: String
)

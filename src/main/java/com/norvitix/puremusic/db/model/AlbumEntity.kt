package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 专辑模型类
 */
@Entity(tableName = "Album")
data class AlbumEntity(
    @PrimaryKey
    val id: Long,
    val year: Int,
    val dateModified: Long,
    val albumName: String,
    val nameLetter: String,
    val extendId: String
)

/*
 * Room entity with the same PlayCountEntity table name and columns as PlayCountEntity.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PlayCountEntity")
data class PlayCountEntityOld(
    @PrimaryKey
    val songId: Long,
    val timePlayed: Long,
    val playCount: Long
)

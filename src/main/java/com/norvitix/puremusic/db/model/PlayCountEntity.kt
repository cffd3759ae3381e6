/*
 * Room row per songId, holding a timePlayed value and a playCount counter.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PlayCountEntity")
data class PlayCountEntity(
    @PrimaryKey
    val songId: Long,
    val timePlayed: Long,
    val playCount: Long
)

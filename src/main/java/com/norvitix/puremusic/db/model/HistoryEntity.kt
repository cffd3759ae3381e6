/*
 * Room row for table HistoryEntity, holding one timePlayed value per unique id.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "HistoryEntity")
data class HistoryEntity(
    @PrimaryKey
    val id: Long,
    val timePlayed: Long
)

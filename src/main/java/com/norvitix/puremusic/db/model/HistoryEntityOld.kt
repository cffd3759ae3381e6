/*
 * Room entity mapped to the same HistoryEntity table and columns, marked deprecated in favor of
 * PlayRecord.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "HistoryEntity")
@Deprecated(message = "use PlayRecord instead")
data class HistoryEntityOld(
    @PrimaryKey
    val id: Long,
    val timePlayed: Long
)

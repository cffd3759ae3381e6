/*
 * Keeps one BlackSong row per song id, with a time value.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "BlackSong")
data class BlackSongEntity(
    @PrimaryKey
    val id: Long,
    val time: Long,
)

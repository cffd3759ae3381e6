/*
 * Room row pairing a songId with a position and type, where an id of 0 makes Room generate one on
 * insert.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PlaybackSong")
data class PlaybackSong(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val position: Int,
    val songId:Long,
    val type: Int
)

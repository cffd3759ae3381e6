package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Same table name and columns as PlaybackSong; changing one without the other breaks that shared
 * schema.
 */
@Entity(tableName = "PlaybackSong")
data class PlaybackSongOld(
    @PrimaryKey(autoGenerate = true)
    val id: Long,
    val position: Int,
    val songId:Long,
    val type: Int
)

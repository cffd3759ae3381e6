package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Row of the SearchAlbumResult table (an album id and the cover url found for it). The table is
 * kept for the schema; no DAO method reads or writes it.
 */
@Entity(tableName = "SearchAlbumResult")
data class PlaybackQueueEntity(
    @PrimaryKey
    val id: String,
    val url: String?
)

/*
 * Room row mapping a string id to its sourceId and url.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ServerSongCover(
    @PrimaryKey val id: String,
    val sourceId: Long,
    val url: String
)

/*
 * Room row per id pointing to a url, with sourceId and modifyTime stored as longs.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ServerLyrics(
    @PrimaryKey val id: Long,
    val sourceId: Long,
    val url: String,
    val modifyTime: Long
)

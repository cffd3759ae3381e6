/*
 * Stores song rows under a playlist id; Room generates key, so one songId can appear in several
 * rows.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class SongEntity(
    @PrimaryKey(autoGenerate = true)
    val key: Long,
    val playlistId: Long,
    val songId: Long,
    val title: String,
    val sourceId: Long,
)

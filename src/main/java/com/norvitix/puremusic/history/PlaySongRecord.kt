/*
 * Room entity for one song play, keyed by its start time.
 */
package com.norvitix.puremusic.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlaySongRecord(
    @PrimaryKey val start: Long,
    val songId: Long
)

/*
 * Room entity for one play span; start is the unique primary key.
 */
package com.norvitix.puremusic.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PlayRecord(
    @PrimaryKey val start: Long,
    val duration: Long,
)

/*
 * Room row per id, with sourceId plus bitRate, sampleRate and mimeType kept as strings.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ServerAudioFormat(
    @PrimaryKey val id: Long,
    val sourceId: Long,
    val bitRate: String,
    val sampleRate: String,
    val mimeType: String
)

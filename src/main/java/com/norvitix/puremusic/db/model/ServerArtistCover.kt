/*
 * Room entity under its default class-name table, mapping a string id to sourceId and url.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ServerArtistCover(
    @PrimaryKey val id: String,
    val sourceId: Long,
    val url: String
)

/*
 * Stores one row per artist id in the Artist table.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Artist")
data class ArtistEntity(
    @PrimaryKey
    val id: Long,
    val name: String,
    val nameLetter: String,
    val extendId: String
)

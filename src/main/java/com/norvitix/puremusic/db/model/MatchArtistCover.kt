/*
 * Room row keyed by name, so each name holds one provider and cover string.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "MatchArtistCover")
data class MatchArtistCover(
    @PrimaryKey
    val name: String,
    val provider: String,
    val cover: String
)

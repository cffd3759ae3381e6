/*
 * Stores one Genre table row per id, with name and nameLetter.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Genre")
data class GenreEntity(
    @PrimaryKey
    val id: Long,
    val name: String,
    val nameLetter: String
)

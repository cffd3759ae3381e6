/*
 * Declares the song-to-genre link table. Both ids must exist in their parent tables, and each
 * column has its own index for lookups from either side.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Links a song to a genre. Deleting the song or the genre removes the link.
 */
@Entity(
    tableName = "song_genre_cross_ref",
    primaryKeys = ["songId", "genreId"],
    indices = [Index(value = ["songId"]), Index(value = ["genreId"])],
    foreignKeys = [
        ForeignKey(entity = Song::class, parentColumns = ["id"], childColumns = ["songId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = GenreEntity::class, parentColumns = ["id"], childColumns = ["genreId"], onDelete = ForeignKey.CASCADE)
    ]
)
/**
 * The pair is the primary key, so a song is linked to a genre at most once.
 */
data class SongGenreCrossRef(
    val songId: Long,
    val genreId: Long
)

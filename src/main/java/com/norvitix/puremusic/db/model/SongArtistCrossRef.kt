/*
 * Declares the song-to-artist link table. The foreign keys require both ids to exist in Song and
 * Artist, and a separate index on each column serves lookups and cascades from either side.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Links a song to one of its artists; sortOrder keeps the credit order. Deleting the song or the
 * artist removes the link.
 */
@Entity(
    tableName = "song_artist_cross_ref",
    primaryKeys = ["songId", "artistId"],
    indices = [Index(value = ["songId"]), Index(value = ["artistId"])],
    foreignKeys = [
        ForeignKey(entity = Song::class, parentColumns = ["id"], childColumns = ["songId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = ArtistEntity::class, parentColumns = ["id"], childColumns = ["artistId"], onDelete = ForeignKey.CASCADE)
    ]
)
/**
 * sortOrder defaults to 0, so links made without it all share the same order.
 */
data class SongArtistCrossRef(
    val songId: Long,
    val artistId: Long,
    val sortOrder: Int = 0
)

/*
 * Joins albums and artists many-to-many: each row pairs one album id with one artist id. Deleting
 * either parent row removes its links through cascading foreign keys.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * 专辑与歌手的关联关系
 * */
@Entity(
    tableName = "album_artist_cross_ref",
    primaryKeys = ["albumId", "artistId"],
    indices = [
        Index(value = ["albumId"]),
        Index(value = ["artistId"])
    ],
    foreignKeys = [
        ForeignKey(
            entity = AlbumEntity::class,
            parentColumns = ["id"],
            childColumns = ["albumId"],
            //当Cascade时，如果parent entity中的主键被删除，数据库会自动删除引用它的子entity的records.
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = ArtistEntity::class,
            parentColumns = ["id"],
            childColumns = ["artistId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * The composite key allows one row per album-artist pair, so sortOrder gives each artist one
 * position within an album.
 */
data class AlbumArtistCrossRef(
    val albumId: Long,
    val artistId: Long,
    val sortOrder: Int
)

/*
 * Declares the Song table that the library scan fills. Its indexes on albumId and sourceId let
 * rows be found by album or by source without scanning the whole table.
 */
package com.norvitix.puremusic.db.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One scanned track of a source (sourceId is the Folder id). parentPath is the folder the file
 * lies in; songCount is filled only by the per-folder summary queries and is not a column.
 */
@Entity(
    tableName = "Song",
    indices = [
        Index(value = ["albumId"], name = "idx_albumId"),
        Index(value = ["sourceId"], name = "idx_sourceId")
    ]
)
/**
 * id is the primary key and is supplied rather than generated, so each scanned track needs an id
 * that is unique in the table.
 */
data class Song(
    @PrimaryKey
    val id: Long,
    val title: String,
    val trackNumber: Int,
    val year: Int,
    val duration: Long,
    val url: String,
    val path: String,
    val dateModified: Long,
    val albumId: Long,
    val composer: String?,
    val dateAdded: Long,
    val sourceType: Int,
    val sourceId: Long,
    val size: Long,
    val titleLetter: String,
    val discNumber: Int,
    val extendId: String,
    val parentPath: String,
    @Ignore
    val songCount: Int = 0
) {
    /**
     * Takes only the column fields and sets songCount to 0. This gives a constructor that builds a
     * Song from a table row, where the ignored songCount has no value.
     */
    constructor(
        id: Long, title: String, trackNumber: Int, year: Int, duration: Long, url: String, path: String,
        dateModified: Long, albumId: Long, composer: String?, dateAdded: Long, sourceType: Int,
        sourceId: Long, size: Long, titleLetter: String, discNumber: Int, extendId: String,
        parentPath: String
    ) : this(
        id, title, trackNumber, year, duration, url, path, dateModified, albumId, composer, dateAdded,
        sourceType, sourceId, size, titleLetter, discNumber, extendId, parentPath, 0
    )
}

/*
 * Plain holder for an album's id, year, timestamp and names.
 */
package com.norvitix.puremusic.model

class AlbumInfo(
    val id: Long,
    val year: Int,
    val dateModified: Long,
    val albumName: String,
    val artistName: String
)

/*
 * Immutable value holding one song's metadata, file path and url. toSongEntity turns each one into
 * a Song database model.
 */
package com.norvitix.puremusic.model

data class ScanSong(
    val id: Long,
    val title: String,
    val trackNumber: Int,
    val year: Int,
    val duration: Long,
    val path: String,
    val url: String,
    val dateModified: Long,
    val albumId: Long,
    val albumName: String,
    val composer: String,
    val dateAdded: Long,
    val size: Long,
    val discNumber: Int,
    val artist: String,
    val albumArtist: String,
    val genre: String,
)

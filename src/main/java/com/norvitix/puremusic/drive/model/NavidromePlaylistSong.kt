/*
 * Holds one playlist song as decoded by kotlinx.serialization, with optional metadata falling back
 * to null or zero when absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Decoding fails if a field without a default, such as id, duration or mediaFileId, is missing;
 * createdAt is the only var and can be changed after decoding.
 */
@Serializable
data class NavidromePlaylistSong(
    val id: String,
    val title: String,
    val album: String,
    val artist: String,
    val albumId: String? = null,
    val artistId: String? = null,
    val duration: Float,
    val size: Long,
    val hasCoverArt: Boolean,
    val trackNumber: Int = 0,
    val discNumber: Int = 0,
    val year: Int = 0,
    val genre: String? = null,
    val originalPath: String? = null,
    val path: String? = null,
    val suffix: String? = null,
    var createdAt: String? = null,
    val sampleRate: Int = 0,
    val bitRate: Int = 0,
    val mediaFileId: String,
)

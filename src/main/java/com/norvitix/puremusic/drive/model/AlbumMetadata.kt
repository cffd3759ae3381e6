package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One Plex album: its key, title, cover path, when it was added (seconds) and the key of its
 * artist (parentKey).
 */
@Serializable
data class AlbumMetadata(
    val title: String,
    val key: String? = null,
    val ratingKey: String? = null,
    val thumb: String? = null,
    val addedAt: Long = 0,
    val parentKey: String? = null,
    val parentTitle: String? = null,
)

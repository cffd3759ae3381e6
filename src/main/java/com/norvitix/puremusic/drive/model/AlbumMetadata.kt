package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One Plex album: its key and guid, title, cover path, when it was added (seconds) and its
 * artist's key and guid (parentKey, parentGuid).
 */
@Serializable
data class AlbumMetadata(
    val title: String,
    val key: String? = null,
    val ratingKey: String? = null,
    val guid: String? = null,
    val thumb: String? = null,
    val addedAt: Long = 0,
    val parentKey: String? = null,
    val parentTitle: String? = null,
    val parentGuid: String? = null,
)

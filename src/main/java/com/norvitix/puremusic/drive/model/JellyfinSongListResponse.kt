package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of audio items from Emby/Jellyfin `Users/{id}/Items` (or `Playlists/{id}/Items`).
 * Items stays null when the key is absent.
 */
@Serializable
data class JellyfinSongListResponse(
    @SerialName("Items")
    val items: List<SongItem>? = null,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int = 0,
    @SerialName("StartIndex")
    val startIndex: Int = 0,
)

/*
 * Decodes one page of Jellyfin playlists with kotlinx.serialization, holding the page's items
 * together with the server's total count and the offset of the page.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Items and TotalRecordCount must be present in the JSON, while a missing StartIndex decodes as 0.
 */
@Serializable
data class JellyfinPlaylistsResponse(
    @SerialName("Items")
    val items: List<PlayListItem>,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int,
    @SerialName("StartIndex")
    val startIndex: Int = 0
) {
    // Reports the fields under their JSON names.
    override fun toString(): String {
        return "JellyfinPlaylistsResponse(Items=$items, TotalRecordCount=$totalRecordCount, StartIndex=$startIndex)"
    }
}

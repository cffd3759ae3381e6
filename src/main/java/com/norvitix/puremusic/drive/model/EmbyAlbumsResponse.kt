/*
 * Holds one page of album results decoded from JSON that uses capitalized keys.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to null items and zero counts.
 */
@Serializable
data class EmbyAlbumsResponse(
    @SerialName("Items")
    val items: List<AlbumItem>? = null,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int = 0,
    @SerialName("StartIndex")
    val startIndex: Int = 0,
)

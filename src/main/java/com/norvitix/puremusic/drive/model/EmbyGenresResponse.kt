package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of the Emby/Jellyfin `Genres` listing.
 */
@Serializable
data class EmbyGenresResponse(
    @SerialName("Items")
    val items: List<EmbyGenreItem>? = null,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int = 0,
)

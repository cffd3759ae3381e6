/*
 * Decodes one page of Jellyfin search results with kotlinx.serialization into the items, the total
 * count and the page offset.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty JSON object decodes to null items rather than an empty
 * list, with a count of 0 and an offset of 0.
 */
@Serializable
data class JellyfinSearchResponse(
    @SerialName("Items")
    val items: List<BaseItem>? = null,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int = 0,
    @SerialName("StartIndex")
    val startIndex: Int = 0
) {
    // Reports the fields under their JSON names.
    override fun toString(): String {
        return "JellyfinSearchResponse(Items=$items, TotalRecordCount=$totalRecordCount, StartIndex=$startIndex)"
    }
}

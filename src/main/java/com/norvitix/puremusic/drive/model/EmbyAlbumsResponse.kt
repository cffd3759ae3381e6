package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Fields mirror PascalCase JSON keys; missing keys decode to null or zero.
 */
@Serializable
data class EmbyAlbumsResponse(
    val Items: List<AlbumItem>? = null,
    val TotalRecordCount: Int = 0,
    val StartIndex: Int = 0,
)

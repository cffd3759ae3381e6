package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 艺人响应数据模型
 */
@Serializable
data class JellyfinArtistResponse(
    @SerialName("Items")
    val items: List<ArtistItem>? = null,
    @SerialName("TotalRecordCount")
    val totalRecordCount: Int = 0,
    @SerialName("StartIndex")
    val startIndex: Int = 0
)

package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * 艺人响应数据模型
 */
@Serializable
data class JellyfinArtistResponse(
    val Items: List<ArtistItem>? = null,
    val TotalRecordCount: Int = 0,
    val StartIndex: Int = 0
)

package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * 创建播放列表请求数据模型
 */
@Serializable
data class JellyfinCreatePlayListRequest(
    val IsPublic: Boolean,
    val Name: String,
    val UserId: String
)

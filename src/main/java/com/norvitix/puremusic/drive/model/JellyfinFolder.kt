package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * 媒体库文件夹模型
 */
@Serializable
data class JellyfinFolder(
    val CollectionType: String,
    val ItemId: String,
    val Name: String
)

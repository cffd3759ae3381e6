package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when a payload omits any of these fields.
 */
@Serializable
data class UserData(
    val IsFavorite: Boolean = false,
    val PlaybackPositionTicks: Long = 0,
    val PlayCount: Int = 0
)

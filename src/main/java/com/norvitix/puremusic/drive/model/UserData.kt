/*
 * Per-item user state read from capitalized JSON keys.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode as false or zero.
 */
@Serializable
data class UserData(
    @SerialName("IsFavorite")
    val isFavorite: Boolean = false,
    @SerialName("PlaybackPositionTicks")
    val playbackPositionTicks: Long = 0,
    @SerialName("PlayCount")
    val playCount: Int = 0
)

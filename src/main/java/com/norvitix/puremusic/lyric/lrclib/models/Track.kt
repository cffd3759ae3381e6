/*
 * One LrcLib search hit, decoded by kotlinx.serialization, in which plainLyrics and syncedLyrics
 * may each be null.
 */
package com.norvitix.puremusic.lyric.lrclib.models

import kotlinx.serialization.Serializable

@Serializable
data class Track(
    val id: Int,
    val trackName: String,
    val artistName: String,
    val duration: Double,
    val plainLyrics: String?,
    val syncedLyrics: String?
)

package com.norvitix.puremusic.lyric.simp.models

import kotlinx.serialization.Serializable

/**
 * One lyrics entry of a SimpMusic search answer; [durationSeconds] is the track length.
 */
@Serializable
data class LyricsData(
    val songTitle: String? = null,
    val artistName: String? = null,
    val durationSeconds: Int = 0,
    val plainLyric: String? = null,
    val syncedLyrics: String? = null
)

package com.norvitix.puremusic.lyric.better.models

import kotlinx.serialization.Serializable

/**
 * One search result of the BetterLyrics API: the lyrics as TTML text, or as timed [lyrics] lines.
 * [duration] is in seconds.
 */
@Serializable
data class Track(
    val title: String? = null,
    val artist: String? = null,
    val duration: Double = 0.0,
    val ttml: String? = null,
    val lyrics: Lyrics? = null
)

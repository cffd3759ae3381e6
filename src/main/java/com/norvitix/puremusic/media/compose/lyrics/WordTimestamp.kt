package com.norvitix.puremusic.media.compose.lyrics

/**
 * Represents a single word with its timing information.
 */
data class WordTimestamp(
    val text: String,
    val startTime: Double,
    val endTime: Double
)

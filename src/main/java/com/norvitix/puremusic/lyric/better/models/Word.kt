package com.norvitix.puremusic.lyric.better.models

import kotlinx.serialization.Serializable

/**
 * One timed word of a [Line]; times in seconds.
 */
@Serializable
data class Word(val text: String, val startTime: Double, val endTime: Double)

/*
 * Serializable lyric line with text, a start time and an optional word list that defaults to null.
 */
package com.norvitix.puremusic.lyric.better.models

import kotlinx.serialization.Serializable

@Serializable
data class Line(val text: String, val startTime: Double, val words: List<Word>? = null)

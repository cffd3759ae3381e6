/*
 * Serializable container that holds the list of Line entries.
 */
package com.norvitix.puremusic.lyric.better.models

import kotlinx.serialization.Serializable

@Serializable
data class Lyrics(val lines: List<Line>)

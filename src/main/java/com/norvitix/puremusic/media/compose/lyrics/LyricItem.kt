/*
 * Holds one LyricsEntry and nothing else.
 */
package com.norvitix.puremusic.media.compose.lyrics

data class LyricItem(
    val lyricsEntry: LyricsEntry
)

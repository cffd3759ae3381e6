/*
 * Declares two suspending ways to obtain lyric entries: cached and loaded.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry

interface LyricSource {

    suspend fun loadCachedLyrics(): List<LyricsEntry>

    suspend fun loadLyrics(): List<LyricsEntry>
}

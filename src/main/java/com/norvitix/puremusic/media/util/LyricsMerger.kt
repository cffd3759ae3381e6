/*
 * Makes one pass and compares each line only with the last kept entry, so only neighbouring lines
 * of equal time are merged; the input must already be ordered by time, as LyricParser returns it.
 * The returned list holds the input objects themselves, with later lines passed to addEntry on
 * them.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry

/**
 * Joins the lines of a parsed lyric that share one time (the original line and its translation)
 * into one shown entry: the first line of a time keeps its place and the others are added to it
 * with [LyricsEntry.addEntry], so its `joinedText` shows them one below the other.
 */
object LyricsMerger {
    fun merge(lines: List<LyricsEntry>): List<LyricsEntry> {
        val merged = ArrayList<LyricsEntry>(lines.size)
        for (line in lines) {
            val prev = merged.lastOrNull()
            if (prev != null && prev.time == line.time) {
                // a line without text adds nothing to show
                if (line.text.isNotEmpty()) prev.addEntry(line)
            } else {
                merged.add(line)
            }
        }
        return merged
    }
}

/*
 * Comparators for sorting playlist entries. The name-based ones pass album or artist names to a
 * pinyin-aware comparator. The numeric ones compare duration or size and flip the sign for
 * descending order. A missing song or missing details count as an empty name or as zero.
 */
package com.norvitix.puremusic.media.compose.feature.library.comparator

import com.norvitix.puremusic.media.util.PinyinComparator
import com.norvitix.puremusic.model.PlaylistEntry

/**
 * Orders playlist entries by album name (pinyin order for names that have a sort key); entries
 * without song details count as an empty name.
 */
class AlbumComparator : Comparator<PlaylistEntry> {
    private val names = PinyinComparator()
    override fun compare(v1: PlaylistEntry, v2: PlaylistEntry): Int =
        names.compareNames(v1.song?.albumName.orEmpty(), v2.song?.albumName.orEmpty())
}

/**
 * Orders playlist entries by their artists' display names.
 */
class ArtistComparator : Comparator<PlaylistEntry> {
    private val names = PinyinComparator()
    override fun compare(v1: PlaylistEntry, v2: PlaylistEntry): Int =
        names.compareNames(v1.song?.artistNames.orEmpty(), v2.song?.artistNames.orEmpty())
}

/**
 * Orders playlist entries by song duration, shortest first when [ascending], else longest first.
 */
class DurationComparator(private val ascending: Boolean) : Comparator<PlaylistEntry> {
    override fun compare(v1: PlaylistEntry, v2: PlaylistEntry): Int {
        // Example: durations 180000 and 240000 give c = -1; ascending keeps -1 so the shorter
        // comes first, and descending returns 1 so the longer comes first.
        val c = (v1.song?.song?.duration ?: 0L).compareTo(v2.song?.song?.duration ?: 0L)
        return if (ascending) c else -c
    }
}

/**
 * Orders playlist entries by file size, smallest first when [ascending], else largest first.
 */
class SizeComparator(private val ascending: Boolean) : Comparator<PlaylistEntry> {
    override fun compare(v1: PlaylistEntry, v2: PlaylistEntry): Int {
        // Missing sizes count as 0, so such entries come first in ascending order and last in
        // descending order.
        val c = (v1.song?.song?.size ?: 0L).compareTo(v2.song?.song?.size ?: 0L)
        return if (ascending) c else -c
    }
}

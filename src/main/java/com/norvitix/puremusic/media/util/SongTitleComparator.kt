/*
 * Orders songs by title through PinyinComparator.compareNames, so titles follow the same sort
 * keys.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.Song

class SongTitleComparator : Comparator<Song> {
    private val stringComparator = PinyinComparator()
    override fun compare(v1: Song, v2: Song): Int =
        stringComparator.compareNames(v1.title, v2.title)
}

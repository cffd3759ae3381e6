package com.norvitix.puremusic.history

import java.util.Comparator

// Orders entries by play count, highest first.
class PlayCountDescComparator : Comparator<PlayStatistics.Entry>{

    override fun compare(o: PlayStatistics.Entry, o1: PlayStatistics.Entry): Int {
        // Negating both counts reverses natural order, so a higher count sorts first; equal counts
        // give 0 and keep their relative order in a stable sort.
        return compareValues(-o.playCount, -o1.playCount)
    }

}

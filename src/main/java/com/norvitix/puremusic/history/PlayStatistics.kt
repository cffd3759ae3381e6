/*
 * Defines the contract for ranked history records: anything exposing a Long play count.
 */
package com.norvitix.puremusic.history

/**
 * Statistics of the listening history: an [Entry] is anything ranked by its play count (an
 * artist of the year report, ...), sorted by [PlayCountDescComparator].
 */
object PlayStatistics {
    interface Entry {
        val playCount: Long
    }
}

/*
 * Takes each list of loaded songs and ignores it; calls keep no state and have no effect.
 */
package com.norvitix.puremusic.media.util

/**
 * Told of each page of songs an artist page loads. The desktop player keeps no record of them
 * (it reads tags when a song plays), so nothing is kept.
 */
object SongLoadTracker {
    fun onSongsLoaded(songs: List<*>) {
    }
}

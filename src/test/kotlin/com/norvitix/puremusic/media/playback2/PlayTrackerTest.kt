/*
 * Exercises PlayTracker.switchSong, which returns the previous song paired with whether it counted
 * as played. It uses real sleeps measured against song durations in milliseconds. The very first
 * switch has no previous song and so yields null.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** The rule PlayManager uses to count a play: the previous song counts once more than 30% of it was heard. */
class PlayTrackerTest {

    /**
     * Builds a Song in which only the id and duration vary; every other constructor argument is a
     * fixed value.
     */
    private fun song(id: Long, duration: Long) =
        Song(id, "s$id", 0, 0, duration, "", "/m/s$id.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "")

    @Test
    fun previousSongCountsOnlyPastThirtyPercentOfPlayingTime() {
        val tracker = PlayTracker()
        val short = song(1, 20)
        val long = song(2, 3_600_000)
        assertNull(tracker.switchSong(short, false))

        Thread.sleep(40)
        // 40 ms heard of a 20 ms song while playing: counted.
        assertEquals(true to short, tracker.switchSong(long, true))

        Thread.sleep(40)
        // From here the wall clock keeps running, but heard time no longer grows.
        tracker.setPlaying(false)
        Thread.sleep(40)
        // Paused time is not heard time, and 40 ms of an hour is far below 30%.
        assertEquals(false to long, tracker.switchSong(short, false))
    }
}

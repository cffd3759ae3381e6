/*
 * Measures how long each song has actually played, and on every song change reports whether the
 * previous song passed the play threshold.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import kotlin.time.Clock

class PlayTracker {
    private var lastSong: Song? = null
    private var elapsedMillis = 0L
    private var playStartedAt = 0L

    /**
     * Returns null on the first call, because there is no previous song; otherwise returns the
     * previous song paired with its played flag.
     */
    fun switchSong(song: Song, wasPlaying: Boolean): Pair<Boolean, Song>? {
        // While playing, adds the running stretch to the stored total. For example, 20,000 stored
        // plus 50,000 running gives 70,000, which is above 60,000, 30% of a duration of 200,000.
        val elapsed = if (wasPlaying) elapsedMillis + (Clock.System.now().toEpochMilliseconds() - playStartedAt) else elapsedMillis
        elapsedMillis = 0L
        playStartedAt = Clock.System.now().toEpochMilliseconds()
        // The previous song counts as played once more than 30% of its duration has elapsed
        val result = lastSong?.let { (elapsed > it.duration * 0.3) to it }
        lastSong = song
        return result
    }

    fun setPlaying(playing: Boolean) {
        // Resuming only resets the start time, and pausing adds the time since that start, so
        // played time builds up over pause and resume pairs.
        if (playing) playStartedAt = Clock.System.now().toEpochMilliseconds() else elapsedMillis += Clock.System.now().toEpochMilliseconds() - playStartedAt
    }

    companion object
}

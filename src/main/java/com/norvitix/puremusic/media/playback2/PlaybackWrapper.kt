/*
 * Forwards playback calls to the PlaybackEngine given to its constructor, adding a few rules of
 * its own. resumeOrRun and pauseAndRun decide what to do from the engine's current play state, and
 * setAndPlay and setSong log how many milliseconds the engine call took. setListener installs the
 * engine's callback, and every other method delegates straight to that same engine.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import io.github.aakira.napier.Napier
import kotlin.time.Clock

abstract class PlaybackWrapper(private var engine: PlaybackEngine) {


    fun getPosition(): Int {
        return engine.getPosition()
    }


    fun getDuration(): Int {
        return engine.getDuration()
    }


    fun getBufferedPosition(): Int {
        return engine.getBufferedPosition()
    }


    fun isPlaying(): Boolean {
        return engine.isPlaying()
    }


    fun getSpeed(): Float {
        return engine.getSpeed()
    }


     fun setListener(listener: PlaybackEngine.PlaybackCallback) {
        engine.listener = listener
    }


    /**
     * Does nothing while the engine is playing; otherwise a prepared engine is resumed, and
     * function runs only when nothing is prepared. For example, playing false and prepared false
     * runs function. The Boolean from resume is ignored.
     */
    fun resumeOrRun(function: () -> Unit) {
        if (!engine.isPlaying()) {
            if (engine.isPrepared()) {
                engine.resume()
            } else {
                function()
            }
        }
    }

    /**
     * function runs only when the engine was playing, right after pause is requested; the Boolean
     * from pause is not checked, so function runs whatever it returns.
     */
    fun pauseAndRun(function: () -> Unit) {
        Napier.d("pause "+engine.isPlaying())
        if (engine.isPlaying()) {
            engine.pause()
            function()
        }
    }


    fun seekTo(position: Int): Int {
        return engine.seekTo(position)
    }


    fun setAndPlay(
        song: SongDetail,
        location: String,
        title: String,
        artist: String,
        sourceId: Int,
        mime: String?
    ) {
        // The timing covers only the engine call, as a difference of two epoch-millisecond
        // readings.
        val start = Clock.System.now().toEpochMilliseconds()
        engine.play(song, location, title, artist, sourceId, mime)
        Logger2.log(
            "PlaybackWrapper",
            "setAndPlay cost " + (Clock.System.now().toEpochMilliseconds() - start)
        )
    }


    fun setSong(
        song: SongDetail,
        location: String,
        title: String,
        artist: String,
        sourceId: Int,
        mime: String?
    ) {
        val start = Clock.System.now().toEpochMilliseconds()
        this.engine.setSong(song, location, title, artist, sourceId, mime)
        Logger2.log(
            "PlaybackWrapper",
            "set cost " + (Clock.System.now().toEpochMilliseconds() - start)
        )
    }


    fun release() {
        this.engine.release()
    }


    fun setVolume(left: Float, right: Float) {
        // The engine accepts a single volume, so only left is passed on and right has no effect.
        this.engine.setVolume(left)
    }


    fun setSpeed(speed: Float) {
        this.engine.setSpeed(speed)
    }

    companion object
}

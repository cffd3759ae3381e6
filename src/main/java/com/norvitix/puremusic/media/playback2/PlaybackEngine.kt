/*
 * Declares what a player must offer: loading and starting songs, play control, position, speed,
 * duration and buffer queries, volume, release, and a callback it reports events through.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.model.SongDetail

// Low-level player that PlaybackWrapper delegates to
interface PlaybackEngine {

    /**
     * Events the engine pushes back to the object stored in listener; PlaybackWrapper.setListener
     * is what installs it.
     */
    interface PlaybackCallback {
        fun onSongChanged(nextSongId: String, nextIndex: Int, location: String)
        fun onPlayStateChanged(isPlaying: Boolean)
        fun onCompletion()

        fun onError(what: Int, extra: Int): Boolean

        /** The engine has the media ready: its position and duration as it reports them. */
        fun onLoaded(position: Int, duration: Int)
        fun onPlaybackError(errorId: String, wrapper: NativeMediaMetadataWrapper?, retryCount: Int, type: String)
    }

    /**
     * Nullable, so it may hold no callback until one has been assigned.
     */
    var listener: PlaybackCallback?
    fun setVolume(volume: Float)
    fun play(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?)
    fun setSong(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?)
    fun pause(): Boolean
    fun resume(): Boolean
    /**
     * Returns an Int that PlaybackWrapper.seekTo passes back to its caller unchanged.
     */
    fun seekTo(position: Int): Int
    fun getPosition(): Int
    fun getSpeed(): Float
    fun setSpeed(speed: Float)
    fun getDuration(): Int
    fun getBufferedPosition(): Int
    fun isPlaying(): Boolean
    fun isPrepared(): Boolean
    fun release()

    companion object

}

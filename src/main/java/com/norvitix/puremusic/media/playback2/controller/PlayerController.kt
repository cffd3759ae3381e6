/*
 * The companion's functions forward the mini player's taps to the PlayManager singleton, and each
 * does nothing while getInstance returns null.
 */
package com.norvitix.puremusic.media.playback2.controller

import com.norvitix.puremusic.media.playback2.PlayManager

/**
 * What the mini player's buttons call (previous, next, play/pause) on the program's [PlayManager];
 * an instance is the controller of one opened song.
 */
class PlayerController {

    /** The desktop controller holds nothing per song, so a new song starts from a clean one. */
    fun release() {
    }

    companion object {
        fun playPrevious(reason: String) {
            PlayManager.getInstance()?.skipTrack(true, reason, 3, true)
        }

        fun playNext(reason: String) {
            val playManager = PlayManager.getInstance() ?: return
            // The player's playing state, read at the moment of the tap, is passed as the last
            // argument.
            playManager.changeTrack(true, reason, 2, true, playManager.isPlayerPlaying())
        }

        /** Play/pause. */
        fun performSecondaryAction() {
            val playManager = PlayManager.getInstance() ?: return
            // The toggle follows the player's state at call time, and both branches tag the
            // request with the same reason.
            if (playManager.isPlayerPlaying()) {
                playManager.pause("mini_play_button")
            } else {
                playManager.play("mini_play_button")
            }
        }
    }
}

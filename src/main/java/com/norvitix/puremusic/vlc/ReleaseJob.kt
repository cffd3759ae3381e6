/*
 * Signals completion to the player's listener, doing nothing when none is set.
 */
package com.norvitix.puremusic.vlc

class ReleaseJob(private val player: DesktopPlayback) {

    fun run() {
        player.listener?.onCompletion()
    }
}

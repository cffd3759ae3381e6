/*
 * Records on the player whether VLC is installed, runs the callback or posts an install prompt
 * event, then reports playback stopped.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.media.events.EventBus

class InstallVlcJob(private val player: DesktopPlayback, private val installed: Boolean, private val onInstalled: Runnable) {

    fun run() {
        player.ready = installed
        if (installed) {
            onInstalled.run()
        } else {
            EventBus.post("please_install_vlc")
        }
        player.listener?.onPlayStateChanged(false)
    }
}

package com.norvitix.puremusic.vlc

/**
 * Reports a playback failure to the player's listener.
 */
class ReportErrorJob(private val player: DesktopPlayback) {

    /**
     * Playing state is cleared before the error is delivered, so listeners never see a failure
     * while still marked as playing.
     */
    fun run() {
        player.listener?.onPlayStateChanged(false)
        val vlcError = player.errorInfo
        if (vlcError != null) {
            player.onError(vlcError.what, vlcError.ext)
        } else {
            // no recorded error details: report a generic failure
            player.onError(-4005, -1)
        }
    }
}

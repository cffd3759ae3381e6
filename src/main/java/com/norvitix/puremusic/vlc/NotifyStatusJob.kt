/*
 * Tells the listener, if any, that playback stopped, then reports the title and path, with nulls
 * made empty, as a song change and as an error.
 */
package com.norvitix.puremusic.vlc

class NotifyStatusJob(private val player: DesktopPlayback) {

    fun run() {
        player.listener?.onPlayStateChanged(false)
        player.listener?.onSongChanged(
            player.mediaTitle.orEmpty(),
            3,
            player.mediaPath.orEmpty()
        )
        player.listener?.onPlaybackError(player.mediaTitle.orEmpty(), player.buildMediaState(), 3, player.mediaPath.orEmpty())
    }
}

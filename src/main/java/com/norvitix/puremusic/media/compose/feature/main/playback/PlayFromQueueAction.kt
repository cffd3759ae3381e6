package com.norvitix.puremusic.media.compose.feature.main.playback

import com.norvitix.puremusic.media.playback.PlaybackController

private class PlayFromQueueAction(
    private val songs: List<*>,
    private val index: Int,
) : () -> Unit {
    /**
     * Plays the captured songs from index, always passing true.
     */
    override fun invoke() {
        PlaybackController.playFromQueue(songs, index, true)
    }
}

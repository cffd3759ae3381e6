/*
 * Passes the songs currently held in a SongListComponent2's state to PlaybackController with
 * shuffle mode turned on.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.norvitix.puremusic.media.playback.PlaybackController

internal class PlaylistSyncTask(
    private val component: SongListComponent2,
) {
    fun execute() {
        val songs = component.state.value.songs
        PlaybackController.shuffleAndPlay(songs, shuffleMode = true)
    }
}

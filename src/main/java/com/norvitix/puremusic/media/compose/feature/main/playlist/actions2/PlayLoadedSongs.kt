/*
 * Hides the loading indicator, then on a successful result plays the page's songs from the first
 * one; a failed result or a page with no songs plays nothing.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.PlaylistEntry

class PlayLoadedSongs(
    private val component: PlaylistComponent2,
    private val result: Result<*>,
) {

    @Suppress("UNCHECKED_CAST")
    fun run() {
        component.root.hideLoading()
        if (result.isSuccess) {
            // The result must hold a Pair whose first element is the entries; any other value
            // makes the cast throw.
            val songsPage = (result.getOrThrow() as Pair<*, *>).first as Iterable<PlaylistEntry>
            val queueSongs = songsPage.filter { it.song != null }.map { it.song!! }
            if (queueSongs.isNotEmpty()) {
                PlaybackController.playFromQueue(queueSongs, 0, true)
            }
        }
    }
    
}

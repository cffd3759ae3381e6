/*
 * Appends a loaded batch of playlists to the component's state, or, when the batch is empty, ends
 * paging by setting hasMore to false.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.PlaylistWrapper

class AppendQueueAction(
    private val songs: List<PlaylistWrapper>,
    private val component: PlaylistComponent2,
) {

    fun run() {
        if (songs.isNotEmpty()) {
            
            // The counter grows by item count, so a page of 20 plus a batch of 10 gives 30.
            component.page = component.page + songs.size
            val currentPlaylist = component.state.value.playLists

            // A fresh ArrayList is built so the state receives a new list rather than an edited
            // one.
            val newPlaylist = ArrayList(currentPlaylist).apply {
                addAll(songs)
            }

            component.state.value = component.state.value.copy(
                playLists = newPlaylist, loadMoreState = UiState.Idle(
                    false,
                    hasMore = true
                )
            )
        } else {
            component.state.value = component.state.value.copy(
                loadMoreState = UiState.Idle(
                    false,
                    hasMore = false
                )
            )
        }
    }
    
}

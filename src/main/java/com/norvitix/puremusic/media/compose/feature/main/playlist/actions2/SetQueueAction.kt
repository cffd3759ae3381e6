/*
 * Replaces the component's playlists with a new batch, resets the page counter and marks more
 * items as available.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.PlaylistWrapper

class SetQueueAction(
    private val component: PlaylistComponent2,
    private val songs: List<PlaylistWrapper>,
    private val startIndex: Int
) {

    fun run() {
        // The page counter holds an item count, so a batch of 25 sets it to 25.
        component.page = songs.size
        val playlist = ArrayList(songs)
        component.state.value = component.state.value.copy(
            playLists = playlist, totalCount = startIndex, loadMoreState = UiState.Idle(
                false,
                hasMore = true
            )
        )
    }

}

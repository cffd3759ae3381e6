package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ShowAlbum

/**
 * A non-empty page advances offset by its size and keeps hasMore true. An empty page sets hasMore
 * false and leaves the songs unchanged.
 */
private fun AlbumsComponent.appendSongs(it: List<ShowAlbum>, items: ArrayList<ShowAlbum>) {
    if (it.isNotEmpty()) {
        offset += it.size
        val songs = ArrayList(state.value.songs)
        songs.addAll(items)
        state.value = state.value.copy(
            songs = songs,
            uiState = UiState.Idle(false, true)
        )
    } else {
        state.value = state.value.copy(
            uiState = UiState.Idle(false, false)
        )
    }
}

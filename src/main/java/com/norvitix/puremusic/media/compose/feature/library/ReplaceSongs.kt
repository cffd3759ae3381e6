/*
 * Swaps the song list in the current Content state for a new one, with one unselected flag per
 * song and hasMore set to false, so the idle check no longer requests further pages.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.PlaylistEntry

internal fun Pair<List<PlaylistEntry>, String?>.replaceSongs(component: LibraryFeature) {
    val songs = first
    component.state.value = component.state.value.let { it as LibraryFeature.Content }.copy(
        songs = songs,
        selections = songs.map { MutableValue(false) },
        uiState = UiState.Idle(hasMore = false),
    )
}

/*
 * On each true playing flag, calls the component's onAddClick if the store's playlist state is
 * Idle, non-empty and has more; false emissions do nothing.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStateCollector(
    private val component: AbsPlaylistListComponent,
    private val store: bZ
) : FlowCollector<Boolean> {
    override suspend fun emit(isPlaying: Boolean) {
        if (isPlaying && getPlaylistState(store).value is UiState.Idle) {
            val state = getPlaylistState(store).value as UiState.Idle
            if (!state.isEmpty() && state.hasMore()) {
                component.onAddClick()
            }
        }
    }
}

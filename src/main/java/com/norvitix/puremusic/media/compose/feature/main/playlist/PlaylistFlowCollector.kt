/*
 * Calls loadMore on the store when a true value arrives and the current playlist state is idle,
 * not empty and has more.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaylistFlowCollector(private val state: bZ<PlaylistStore.PlaylistState>, private val component: PlaylistStore) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // Reads state.value when each value arrives, so a false value, a non-Idle state, isEmpty
        // true or hasMore false all skip loading.
        if (value && state.value.uiState is UiState.Idle && (state.value.uiState as UiState.Idle).let { !it.isEmpty && it.hasMore }) {
            this.component.loadMore()
        }
    }

}

/*
 * Reacts to a Boolean flow: on true it reads the browse state and calls showRecent only when
 * loading is idle, the list is not empty, and more can be loaded.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

class PlayingStateCollector(
    private val component: ArtistComponent,
    private val playerHolder: State<*>
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && getBrowseStateValue(playerHolder).loadState is UiState.Idle) {
            val state = getBrowseStateValue(playerHolder).loadState as UiState.Idle
            if (!state.isEmpty && state.hasMore) {
                component.showRecent()
            }
        }
    }
}

/*
 * When a true value arrives, asks the component for the next page, but only if the current UI
 * state is Idle, not empty and has more pages.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(
    private val component: PlaylistComponent,
    private val player: bZ,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value && currentState(player).uiState is UiState.Idle) {
            val uiState = currentState(player).uiState!! as UiState.Idle
            if (!uiState.isEmpty && uiState.hasMore) {
                component.loadNextPage()
            }
        }
    }
}

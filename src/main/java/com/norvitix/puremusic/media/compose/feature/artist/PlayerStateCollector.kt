package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlayerStateCollector(private val handler: FolderComponent, private val state: bZ) :
    FlowCollector<Boolean> {

    // Asks for more items when signalled, the load state is idle and more items are available.
    override suspend fun emit(value: Boolean) {
        if (value && state.getBrowseStateFlow().loadMoreState is UiState.Idle) {
            val playState = state.getBrowseStateFlow().loadMoreState as UiState.Idle
            // An empty result or a missing next page never triggers another request.
            if (!playState.isEmpty && playState.hasMore) {
                handler.refresh()
            }
        }
    }
}

package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.feature.main.drawer.AnyState as bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class QueueStateCollector(
    private val queue: QueueDrawerComponent,
    private val presenter: bZ
) : FlowCollector<Boolean> {

    /**
     * Loads more only when the trigger is true and the state is a non-empty Idle that still has
     * more pages.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            val state = selectedItemOf(presenter).state
            if (state is UiState.Idle && !state.isEmpty && state.hasMore) {
                queue.loadMore()
            }
        }
    }
}

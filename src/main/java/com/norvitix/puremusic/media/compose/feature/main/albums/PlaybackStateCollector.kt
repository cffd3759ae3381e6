/*
 * Collects a boolean flow and calls onPlayAll when true arrives. This happens only if the held
 * state's load-more status is Idle, not empty and has more.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector(
    private val callbacks: FolderListCallbacks,
    private val stateHolder: State<*>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && folderListState(stateHolder).loadMoreState is UiState.Idle) {
            val state = folderListState(stateHolder).loadMoreState as UiState.Idle
            // False values, non-Idle states, empty results and results with no more items all
            // leave the callbacks uncalled.
            if (!state.isEmpty && state.hasMore) {
                callbacks.onPlayAll()
            }
        }
    }
}

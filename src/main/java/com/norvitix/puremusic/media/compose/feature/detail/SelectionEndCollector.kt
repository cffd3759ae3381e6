/*
 * Collects a Boolean flow and asks the listener to load more only when true arrives.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState

import kotlinx.coroutines.flow.FlowCollector

class SelectionEndCollector(private val listener: DetailComponent, private val state: bZ) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val queueUiState = QueueScreen.stateOf(state).value
            // An empty list, hasMore false or any non-Idle state skips the loadMore request.
            if (queueUiState is UiState.Idle && !queueUiState.isEmpty && queueUiState.hasMore) {
                listener.loadMore()
            }
        }
    }
}

/*
 * Collects a boolean flow and, on each true value, asks the queue drawer to load another page when
 * the presenter's state allows it.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class QueueStateCollector(
    private val queue: QueueDrawerComponent,
    private val presenter: State<*>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            val state = selectedItemOf(presenter).state
            // Failure, empty or exhausted states skip loading.
            if (state is UiState.Idle && !state.isEmpty && state.hasMore) {
                queue.loadMore()
            }
        }
    }
}

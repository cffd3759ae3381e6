/*
 * Asks the listener for another page each time the flow emits true, but only while the current
 * load state is Idle, the list is not empty and more pages are marked available.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreCollector(private val listener: PlaybackLifecycle, private val store: State<*>) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && GenreListScreen.viewData(store).loadMoreState is UiState.Idle) {
            val item = GenreListScreen.viewData(store).loadMoreState as UiState.Idle
            if (!item.isEmpty && item.hasMore) {
                listener.loadMore()
            }
        }
    }
}

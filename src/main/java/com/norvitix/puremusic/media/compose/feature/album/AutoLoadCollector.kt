/*
 * Calls loadMore when the flow emits true and the current load state is an Idle that is neither
 * empty nor out of pages. False emissions and every other state are ignored.
 */
package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.feature.album.AlbumComponent.ViewData
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class AutoLoadCollector(val component: AlbumComponent, val stateHolder: State<ViewData>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value && stateHolder.value.loadMoreState is UiState.Idle && !(stateHolder.value.loadMoreState as UiState.Idle).isEmpty
            && (stateHolder.value.loadMoreState as UiState.Idle).hasMore) component.loadMore()
    }
}

/*
 * Collects a flow of Booleans, and on true asks the listener for more content when
 * FolderListScreen's loaded state is Idle, not empty and has more. FolderComponent maps
 * stopContent to loadMore.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class MediaStateCollector(private val listener: FolderActions, private val viewModel: bZ<*>) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value && FolderListScreen.loadedStateOf(viewModel).loadState is UiState.Idle){
            val state = FolderListScreen.loadedStateOf(viewModel).loadState as UiState.Idle
            if (!state.isEmpty && state.hasMore) {
                listener.stopContent()
            }
        }
    }
}

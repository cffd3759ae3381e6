/*
 * Requests the next page when a true value arrives and the UI state derived from the given state
 * is Idle.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.flow.FlowCollector

internal class PlaybackStateCollector(
    private val viewModel: DriveFilesComponent,
    private val state: bZ
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value && driveFilesState(state).uiState is UiState.Idle) {
            val currentState = driveFilesState(state).uiState as UiState.Idle
            // Skips the request while a load is running or when no further page exists.
            if (!currentState.isLoading && currentState.hasMore) {
                viewModel.loadMore()
            }
        }
    }
}

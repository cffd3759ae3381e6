/*
 * Swaps the UI state inside the component's Failed state for a Failure holding the exception,
 * keeping the loaded file list unchanged.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.CoroutineScope

internal class ShowErrorAction(
    private val viewModel: DriveFilesComponent,
    private val error: Exception
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel._state.value = (viewModel._state.value as DriveFilesComponent.Failed)
            .copy(uiState = UiState.Failure(error))
    }
}

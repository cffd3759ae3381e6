/*
 * Appends a fetched page of drive files to the list in the component's Failed state and records
 * the next page token, which decides whether more pages remain.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.message.UiState
import kotlinx.coroutines.CoroutineScope

internal class AppendItemsAction(
    private val viewModel: DriveFilesComponent,
    private val songs: List<SimpleDriveFile>,
    private val entry: Pair<Int, String?>
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val newList = mutableListOf<SimpleDriveFile>()
        // The state must already be a Failed, or this cast throws.
        val currentState = viewModel._state.value as DriveFilesComponent.Failed
        newList.addAll(currentState.files)
        newList.addAll(songs)
        viewModel.nextPageToken = entry.second
        // hasMore is false when the token is null or empty, as on the last page.
        viewModel._state.value = DriveFilesComponent.Failed(
            newList, UiState.Idle(
                hasMore = !viewModel.nextPageToken.isNullOrEmpty()
            )
        )
    }
}

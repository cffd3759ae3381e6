/*
 * Publishes a loaded folder list to the actions' folder value, then clears the loading flag, so
 * the list is in place before loading ends.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import kotlinx.coroutines.CoroutineScope

class FolderListUpdater(
    private val viewModel: FileSelectionActions,
    private val folders: ArrayList<FolderWithCount>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.getFolders().value = folders
        viewModel.getLoadingState().value = false
    }
}

/*
 * Updates the folder's settings by id, and only after that returns does it start a scan on the
 * main dispatcher through ScanFoldersLambda.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VClosure8(
    private val folder: FolderWithCount,
    private val viewModel: FileSelectionActions
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        FolderSettings.updateFolder(folder.folder.id)
        withContext(Dispatchers.Main, ScanFoldersLambda(viewModel))
    }
}

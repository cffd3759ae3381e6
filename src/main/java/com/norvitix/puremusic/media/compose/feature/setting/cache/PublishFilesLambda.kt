/*
 * Suspending callback that publishes a file list by assigning it to the fileList value of
 * FolderActions.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import kotlinx.coroutines.CoroutineScope

internal class PublishFilesLambda(
    private val viewModel: FolderActions,
    private val files: List<FolderActions.FileEntry>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list is assigned as given and replaces the earlier one; the index map and keys are
        // not rebuilt.
        viewModel.fileList.value = files
    }
}

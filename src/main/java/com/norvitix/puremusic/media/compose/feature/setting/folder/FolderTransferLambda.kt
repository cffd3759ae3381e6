/*
 * Invoking this hands source's folder and the whole target entry to the view model's updateFolder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

internal class FolderTransferLambda(
    private val viewModel: FileSelectionActions,
    private val source: FolderWithCount,
    private val target: FolderWithCount,
) {
    operator fun invoke() {
        viewModel.updateFolder(source.folder, target);
    }
}

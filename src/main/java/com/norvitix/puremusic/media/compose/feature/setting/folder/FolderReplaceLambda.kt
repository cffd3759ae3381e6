/*
 * Invoking this asks the view model to update source's folder using target; only source's folder
 * is passed.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

internal class FolderReplaceLambda(
    private val viewModel: FileSelectionActions,
    private val source: FolderWithCount,
    private val target: FolderWithCount,
) {
    operator fun invoke() {
        viewModel.updateFolder(source.folder, target)
    }
}

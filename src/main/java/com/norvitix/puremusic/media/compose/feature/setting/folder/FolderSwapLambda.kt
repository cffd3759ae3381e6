/*
 * Invoking this calls updateFolder with source's folder and target; source's count is not used.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

internal class FolderSwapLambda (
    private val viewModel: FileSelectionActions,
    private val source: FolderWithCount,
    private val target: FolderWithCount,
) {
    operator fun invoke() {
        viewModel.updateFolder(source.folder, target)
    }
}

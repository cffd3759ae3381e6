/*
 * Binds one file entry to its view model so a list row can hold the click as a plain function.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

internal class OpenEntryAction(
    private val viewModel: FolderActions,
    private val file: FolderActions.FileEntry,
) : Function0<Unit> {
    override fun invoke() {
        // Forwards the click for this single entry to the view model.
        viewModel.onEntryClick(file)
    }
}

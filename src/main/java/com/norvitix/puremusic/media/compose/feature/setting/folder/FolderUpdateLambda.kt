/*
 * Invoking this passes the stored folder and FolderWithCount unchanged to the view model's
 * updateFolder.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder

internal class FolderUpdateLambda(
    private val viewModel: FileSelectionActions,
    private val folder: Folder,
    private val action: FolderWithCount,
)  {
    operator fun invoke() {
        viewModel.updateFolder(folder, action);
    }
}

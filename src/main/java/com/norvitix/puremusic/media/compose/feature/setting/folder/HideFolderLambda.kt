/*
 * Invoking this updates folder to targetFolder with a count of 0, refreshes the root's folders,
 * then posts EVENT_FOLDER_HIDE with folder's id.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.events.EventBus

internal class HideFolderLambda (
    private val viewModel: FileSelectionActions,
    private val folder: Folder,
    private val targetFolder: Folder,
) {
    operator fun invoke() {
        viewModel.updateFolder(folder, FolderWithCount(targetFolder, 0));
        viewModel.root.refreshFolders();
        EventBus.post("EVENT_FOLDER_HIDE", folder.id)
    }
}

/*
 * Invoking this applies folder with action's count to newFolder, opens folder in the root
 * component, then posts EVENT_FOLDER_SHOW with newFolder's id.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus

internal class ShowFolderLambda(
    private val folder: Folder,
    private val action: FolderWithCount,
    private val viewModel: FileSelectionActions,
    private val newFolder: Folder,
) {

    operator fun invoke() {
        // Only the count carries over from action: with count 12, the new entry is folder with 12.
        val newAction = FolderWithCount(folder, action.count);
        viewModel.updateFolder(newFolder, newAction);
        // A root that is not a RootComponent makes this cast throw.
        FileSelectionActions.openFolder(viewModel.root as RootComponent, newAction.folder);
        EventBus.post("EVENT_FOLDER_SHOW", newFolder.id)
    }
}

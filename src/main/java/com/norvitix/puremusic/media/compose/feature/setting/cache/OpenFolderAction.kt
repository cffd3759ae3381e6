/*
 * Binds one counted folder to a view model so a row can hold the click as a plain function; the
 * folder is fixed at construction, and only the wrapped folder, not the count wrapper, is passed
 * on.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.media.compose.feature.setting.folder.FileSelectionActions
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderWithCount

internal class OpenFolderAction(
    private val viewModel: FolderActions,
    private val folder: FolderWithCount,
) : Function0<Unit> {
    override fun invoke() {
        // Opens the folder wrapped by FolderWithCount through the view model's navigation.
        FileSelectionActions.openFolder(
            viewModel.navigation,
            folder.folder,
        )
    }
}

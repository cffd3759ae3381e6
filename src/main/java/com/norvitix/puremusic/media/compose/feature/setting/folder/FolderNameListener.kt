/*
 * Turns a selected string into a submitInput call carrying the stored folder entry, the view
 * model's root and the drive provider.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class FolderNameListener (
    private val viewModel: FileSelectionActions,
    private val action: FolderWithCount,
    private val driveClient: DriveProvider,
) : SelectionListener {

    override fun onSelected(s: String) {
        // Empty selections submit nothing; a root that is not a RootComponent makes the cast
        // throw.
        if (s.isNotEmpty()) {
            viewModel.submitInput(action, viewModel.root as RootComponent, s, driveClient)
        }
    }
}

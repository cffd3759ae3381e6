/*
 * Action handler that passes the list entry at the chosen index to root.applyFolderName for the
 * folder's id; it ignores the auth session, and an index outside the list throws.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drive.DefaultActionHandler
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class VClosure6(
    private val list: List<String>,
    private val root: RootComponent,
    private val folder: Folder
) : DefaultActionHandler() {
    override fun performAction(
        target: DefaultRootComponent.AuthSession,
        selectionIndex: Int
    ) {
        root.applyFolderName(folder.id, list[selectionIndex])
    }
}

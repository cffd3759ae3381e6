/*
 * Routes a menu pick for a folder: index 0 goes to handleFirstOption, and every other index,
 * negative ones included, goes to handleOtherOption.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class VClosure5(
    private val root: RootComponent,
    private val folder: Folder
) : OnIndexChangedListener {
    override fun onIndexChanged(index: Int) {
        if (index == 0) {
            FileSelectionActions.handleFirstOption(root, folder)
        } else {
            FileSelectionActions.handleOtherOption(root, folder)
        }
    }
}

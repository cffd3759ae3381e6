/*
 * Forwards each selected path to AliDriveProvider.handleAuthCode, together with the RootComponent
 * supplied at construction.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems.SelectionListener

class SettingCallbackToDrive(
    private val root: RootComponent
): SelectionListener {

    override fun onSelected(path: String) {
        AliDriveProvider.handleAuthCode(root, path)
    }
}

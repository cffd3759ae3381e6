package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.feature.setting.folder.SelectionListener

/**
 * Stores the selected path as the root of the route's settings.
 */
class SettingCallbackToDriveToken(private val route: SettingsRoute): SelectionListener {
    override fun onSelected(path: String) {
        // This overwrites any root set before.
        route.settings.root = path
    }
}

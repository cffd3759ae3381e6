package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems.SelectionListener

/**
 * Stores the selected path as the root of the route's settings.
 */
class SettingCallbackToDriveToken internal constructor(private val route: SettingsRoute): SelectionListener {
    override fun onSelected(path: String) {
        // The route's settings listener takes the path as the value picked.
        route.settings.onSelected(path)
    }
}

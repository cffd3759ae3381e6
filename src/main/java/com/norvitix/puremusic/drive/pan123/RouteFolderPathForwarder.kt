/*
 * Adapts a SettingsRoute to the folder-settings selection callback, so a path picked in the folder
 * settings list reaches that route's settings object.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.drive.SettingsRoute
import com.norvitix.puremusic.media.compose.feature.setting.FolderSettingsItems

class RouteFolderPathForwarder internal constructor(
    private val route: SettingsRoute
): FolderSettingsItems.SelectionListener {
    /**
     * Hands the chosen folder path straight to the route's settings; no check is made here.
     */
    override fun onSelected(path: String) {
        route.settings.onSelected(path)
    }
}

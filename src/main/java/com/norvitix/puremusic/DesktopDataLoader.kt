/*
 * Runs the start-up server work in order: the config refresh first, then the update check built
 * from this loader's platform name, forced flag and root component.
 */
package com.norvitix.puremusic

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.ServerConfigManager

/**
 * Loads the app's server data at start (`DesktopRootComponent.loadServerData`): refreshes the
 * remote config ([ServerConfigManager]) and offers an update from it through the update dialog.
 * The update check reads the stored config, so an offer fetched now shows at the next load.
 */
class DesktopDataLoader(
    private val versionCode: Int,
    private val platformName: String,
    private val versionName: String,
    private val isVip: Boolean,
    private val forced: Boolean,
    private val component: RootComponent
) {
    fun load() {
        ServerConfigManager.refreshConfig(NetworkClients.client)
        // The check receives the version name and code this loader was built with.
        UpdateDialogHandler(1, platformName, "update", true, forced, component).check(versionName, versionCode)
    }
}

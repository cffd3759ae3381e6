package com.norvitix.puremusic.media.settings

import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.russhwolf.settings.ObservableSettings

object SettingsFactory {

    /**
     * Each name maps to its own file under the data directory, e.g. "x" gives
     * prefs/pure_setting_x.properties.
     */
    fun createSettings(name: String): ObservableSettings {
        return PropertiesSettings(AppPaths.dataDirectory() + "/prefs/pure_setting_$name.properties")
    }

    /**
     * The shared instance for this name, as SettingsCache hands it out.
     */
    fun getSettings(name: String): ObservableSettings = SettingsCache.getSettings(name)
}

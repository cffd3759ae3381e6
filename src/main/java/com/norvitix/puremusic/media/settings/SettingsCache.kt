package com.norvitix.puremusic.media.settings

import com.russhwolf.settings.ObservableSettings

object SettingsCache {

    /**
     * One instance per name, so every caller of a name shares the same listeners and in-memory
     * values.
     */
    private val cache = HashMap<String, ObservableSettings>()

    fun getSettings(name: String): ObservableSettings {
        var settings = cache[name]
        if (settings == null) {
            settings = SettingsFactory.createSettings(name)
            cache[name] = settings
        }
        return settings
    }

    /**
     * The app-wide settings (first start time, privacy notice, ...): the public settings file.
     */
    fun getSettings(): ObservableSettings = PublicSettingsHolder.getSettings()
}

/*
 * Holds one settings instance for the public file name, taken once from SettingsCache on first
 * access.
 */
package com.norvitix.puremusic.media.settings

import com.russhwolf.settings.ObservableSettings

object PublicSettingsHolder {

    private val settings: ObservableSettings = SettingsCache.getSettings("public_sp_file_name")

    fun getSettings(): ObservableSettings {
        return settings
    }
}

/*
 * Clears every value stored in the "ad_reward" settings group of SettingsCache.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.media.settings.SettingsCache

object AdRewardStore {
    private val settings = SettingsCache.getSettings("ad_reward")

    fun clear() {
        settings.clear()
    }
}

/*
 * Exposes six on/off switches for the For Me sections. Each switch reads from and writes straight
 * to the "forme_categories" settings store, with no copy kept in memory. Each switch is true when
 * its key has never been stored.
 */
package com.norvitix.puremusic.media.compose.feature.setting.preferences2

import com.norvitix.puremusic.media.settings.SettingsCache

object ForMeSettings {
    /**
     * Looked up once when the object is first used; every getter reads this store again, so a
     * value set through a setter shows on the next get.
     */
    private val settings = SettingsCache.getSettings("forme_categories")

    var showRecentAlbums: Boolean
        get() { return settings.getBoolean("showRecentAlbums", true) }
        set(value) { settings.putBoolean("showRecentAlbums", value) }

    var showRecentArtists: Boolean
        get() { return settings.getBoolean("showRecentArtists", true) }
        set(value) { settings.putBoolean("showRecentArtists", value) }

    var showTopAlbums: Boolean
        get() { return settings.getBoolean("showTopAlbums", true) }
        set(value) { settings.putBoolean("showTopAlbums", value) }

    var showTopArtists: Boolean
        get() { return settings.getBoolean("showTopArtists", true) }
        set(value) { settings.putBoolean("showTopArtists", value) }

    var showRecommendSongs: Boolean
        get() { return settings.getBoolean("showRecommendSongs", true) }
        set(value) { settings.putBoolean("showRecommendSongs", value) }

    /**
     * The key strings match the property names, and changing a key leaves values stored under the
     * old key unread.
     */
    var showAllEnter: Boolean
        get() { return settings.getBoolean("showAllEnter", true) }
        set(value) { settings.putBoolean("showAllEnter", value) }

}

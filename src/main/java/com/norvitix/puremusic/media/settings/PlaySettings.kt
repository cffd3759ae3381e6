/*
 * Reads three boolean switches from the global_preferences settings, which are fetched from
 * SettingsCache on every call because settings is a getter. Each switch is off when it was never
 * set.
 */
package com.norvitix.puremusic.media.settings

/**
 * The "remember the track of this folder / album / playlist" switches that PlayManager reads when it
 * saves a song's place in its collection. Same store and keys as the restore settings of the app.
 */
object PlaySettings {
    private val settings get() = SettingsCache.getSettings("global_preferences")

    fun isRememberFolderProgress(): Boolean = settings.getBoolean("restorePlayTrackInFolderFile", false)

    fun isRememberAlbumProgress(): Boolean = settings.getBoolean("restorePlayTrackInAlbum", false)

    fun isRememberPlaylistProgress(): Boolean = settings.getBoolean("restorePlayTrackInPlaylist", false)
}

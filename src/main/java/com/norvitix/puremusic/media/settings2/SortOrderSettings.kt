/*
 * Keeps sort orders in its own "sort_preferences" store, apart from AppSettings, with one Int key
 * per prefix and number, so album id 5 writes "album_song_sort_order_5". Each getter returns a
 * fixed default (0, 7 or 12) until a setter has written that exact key.
 */
package com.norvitix.puremusic.media.settings2

import com.norvitix.puremusic.media.settings.SettingsCache
import com.russhwolf.settings.ObservableSettings

object SortOrderSettings {
    private val settings: ObservableSettings = SettingsCache.getSettings("sort_preferences")

    fun getSongSortOrder(defaultSortOrder: Int): Int =
        settings.getInt("song_sort_order_$defaultSortOrder", 0)

    fun setSongSortOrder(defaultSortOrder: Int, value: Int) {
        settings.putInt("song_sort_order_$defaultSortOrder", value)
    }

    /**
     * The setter's playlistId and the getter's defaultSortOrder both end the same key, so a value
     * written for id 4 is read back only by getPlaylistSongSortOrder(4).
     */
    fun setPlaylistSongSortOrder(playlistId: Int, value: Int) {
        settings.putInt("playlist_song_sort_order_$playlistId", value)
    }

    fun getPlaylistSongSortOrder(defaultSortOrder: Int): Int =
        settings.getInt("playlist_song_sort_order_$defaultSortOrder", 7)

    // The key is built from the first argument; the second is not used
    fun getAlbumSongSortOrder(defaultSortOrder: Int, id: Int): Int =
        settings.getInt("album_song_sort_order_$defaultSortOrder", 12)

    fun setAlbumSongSortOrder(albumId: Int, value: Int) {
        settings.putInt("album_song_sort_order_$albumId", value)
    }

    // The key is built from the first argument; the second is not used
    fun getPlaylistSortOrder(defaultSortOrder: Int, id: Int): Int =
        settings.getInt("playlist_sort_order_$defaultSortOrder", 0)

    fun setPlaylistSortOrder(id: Int, value: Int) {
        settings.putInt("playlist_sort_order_$id", value)
    }
}

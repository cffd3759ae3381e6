/*
 * Exposes the app's global preferences as typed properties over one ObservableSettings store,
 * which it gets from SettingsCache under the name "global_preferences". Each getter reads its own
 * key with a fixed default, so nothing is written until a setter runs. Each setter writes straight
 * through, and only maxCacheSize and maxImageCacheSize change the value, raising it to a floor. A
 * few keys are reached through more than one member: "lyrics_api_type" through lyricsApiType and
 * the Alt pair, and any Int or Long key through the generic helpers. All of these see one stored
 * value, and the helpers skip the floors.
 */
package com.norvitix.puremusic.media.settings2

import com.norvitix.puremusic.media.settings.SettingsCache
import com.russhwolf.settings.ObservableSettings

object AppSettings {
    /**
     * Looked up once, when AppSettings is first accessed, and shared by every property and helper
     * below, so they all read and write the same "global_preferences" store.
     */
    private val preferences: ObservableSettings = SettingsCache.getSettings("global_preferences")

    /**
     * Hands out that same store, for reading keys that only have a setter here, such as the one
     * setPlayBgBlurCover writes, and for the change listeners that the ObservableSettings type
     * offers.
     */
    val settings: ObservableSettings
        get() = preferences

    // --- Sort Orders ---
    var songSortOrder: Int
        get() = settings.getInt("song_sort_order_v2", 0)
        set(value) = settings.putInt("song_sort_order_v2", value)

    // --- Cache ---
    var maxCacheSize: Long
        get() = settings.getLong("max_cache_size", 1024L * 1024L * 1024L)
        set(value) = settings.putLong("max_cache_size", maxOf(value, 200L * 1024L * 1024L)) // never stored below 200 MB

    /**
     * As with maxCacheSize, the setter clamps only from below: setting 10 MB stores 52,428,800
     * bytes (50 MB), and setting 1 GB stores it unchanged. While unset it reads 262,144,000 bytes
     * (250 MB). setLongSetting on this key skips the floor.
     */
    var maxImageCacheSize: Long
        get() = settings.getLong("max_image_cache_size", 250L * 1024L * 1024L)
        set(value) = settings.putLong("max_image_cache_size", maxOf(value, 50L * 1024L * 1024L)) // never stored below 50 MB

    // --- UI / Theme ---
    var generalTheme: Int
        get() = settings.getInt("general_theme", 0)
        set(value) = settings.putInt("general_theme", value)

    /**
     * Each getter's second argument is what it returns while the key is unset, so this flag reads
     * true until a value is written.
     */
    var autoArtistImage: Boolean
        get() = settings.getBoolean("auto_artist_image", true)
        set(value) = settings.putBoolean("auto_artist_image", value)

    /**
     * Key strings mix snake_case and camelCase, and they are what is persisted. Changing one makes
     * the getter fall back to its default and leaves the old value unread.
     */
    var autoLoadLyrics: Boolean
        get() = settings.getBoolean("autoLoadLyrics", true)
        set(value) = settings.putBoolean("autoLoadLyrics", value)

    var playSliderType: Int
        get() = settings.getInt("playSliderType", 0)
        set(value) = settings.putInt("playSliderType", value)

    /**
     * Only the value 2 is given meaning in this object, through isOpenStartPlayActionTwo and
     * isStartPlayingOnOpen. Any other stored Int passes through unchecked.
     */
    var openStartPlayAction: Int
        get() = settings.getInt("openStartPlayAction", 0)
        set(value) = settings.putInt("openStartPlayAction", value)

    /**
     * An unset key reads 0, so this is false until 2 is stored, and storing 1 or 3 also gives
     * false.
     */
    fun isOpenStartPlayActionTwo(): Boolean = openStartPlayAction == 2

    /** The start action that plays on open (the same check as [isOpenStartPlayActionTwo]). */
    fun isStartPlayingOnOpen(): Boolean = isOpenStartPlayActionTwo()

    /**
     * Whether the player preloads tags only from fully cached songs (CacheAwareMetadataPreloader)
     * instead of the FLAC-aware preloader; off unless set.
     */
    var useCacheAwarePreload: Boolean
        get() = settings.getBoolean("useCacheAwarePreload", false)
        set(value) = settings.putBoolean("useCacheAwarePreload", value)

    var simpleBackground: Boolean
        get() = settings.getBoolean("simpleBackground", false)
        set(value) = settings.putBoolean("simpleBackground", value)

    var pauseOnBackground: Boolean
        get() = settings.getBoolean("pauseOnBackground", false)
        set(value) = settings.putBoolean("pauseOnBackground", value)

    /**
     * Unlike the flags next to it, this one reads true when unset.
     */
    var playFocus: Boolean
        get() = settings.getBoolean("playFocus", true)
        set(value) = settings.putBoolean("playFocus", value)

    // --- Grid Settings ---
    var gridArtistCount: Int
        get() = settings.getInt("grid_artist_count", 2)
        set(value) = settings.putInt("grid_artist_count", value)

    /**
     * No setter here checks its range, so 0 or a negative count is stored as given, the same as
     * for gridArtistCount.
     */
    var gridPlaylistCount: Int
        get() = settings.getInt("grid_playlist_count", 2)
        set(value) = settings.putInt("grid_playlist_count", value)

    // --- Notification ---
    var notificationShowClose: Boolean
        get() = settings.getBoolean("notification_show_close", false)
        set(value) = settings.putBoolean("notification_show_close", value)

    var showIndexLetter: Boolean
        get() = settings.getBoolean("showIndexLetter", true)
        set(value) = settings.putBoolean("showIndexLetter", value)

    // --- Lyric Settings ---
    var statusBarLyric: Boolean
        get() = settings.getBoolean("status_bar_lyric", false)
        set(value) = settings.putBoolean("status_bar_lyric", value)

    /**
     * Returns -1 until a size is written, which lets callers tell an unset size from a chosen one
     * as long as -1 itself is never stored.
     */
    var lyricFontSize: Int
        get() = settings.getInt("lyric_font_size", -1)
        set(value) = settings.putInt("lyric_font_size", value)

    var lyricFontWeight: Int
        get() = settings.getInt("lyric_font_weight", -1)
        set(value) = settings.putInt("lyric_font_weight", value)

    // --- Sort Orders (More) ---
    var playlistSongSortOrder: Int
        get() = settings.getInt("playlistSongSortOrder", 7)
        set(value) = settings.putInt("playlistSongSortOrder", value)

    /**
     * The defaults 7 and 12 match those of the SortOrderSettings per-id getters, but that object
     * uses another store and other keys, so the values are never shared.
     */
    var albumSongSortOrder: Int
        get() = settings.getInt("albumSongSortOrder", 12)
        set(value) = settings.putInt("albumSongSortOrder", value)

    var foldSongSortOrder: Int
        get() = settings.getInt("foldSongSortOrder", 0)
        set(value) = settings.putInt("foldSongSortOrder", value)

    // --- Play Page ---
    var playBottonStyle: Int
        get() = settings.getInt("playBottonStyle", 1)
        set(value) = settings.putInt("playBottonStyle", value)

    // Stores the given argument
    fun setPlayBgBlurCover(value: Boolean) {
        // Writes the passed value, so "playBgBlurCover" can be stored as true or false
        // through this object.
        settings.putBoolean("playBgBlurCover", value)
    }

    /**
     * Unlike playBgBlurCover, which is written by the function above, these two have both a getter
     * and a setter.
     */
    var playBgType: Int
        get() = settings.getInt("playBgType", 1)
        set(value) = settings.putInt("playBgType", value)

    var playLayoutType: Int
        get() = settings.getInt("playLayoutType", 0)
        set(value) = settings.putInt("playLayoutType", value)

    // --- Playback ---
    var playbackSpeed: Float
        get() = settings.getFloat("playbackSpeed", 1.0f)
        set(value) = settings.putFloat("playbackSpeed", value)

    /**
     * Stored as given with no range check, and reads 0.5 until written.
     */
    var playbackVolume: Float
        get() = settings.getFloat("playbackVolume", 0.5f)
        set(value) = settings.putFloat("playbackVolume", value)

    // --- Web API ---
    var lyricsApiUrl: String
        get() = settings.getString("lyrics_api_url", "")
        set(value) = settings.putString("lyrics_api_url", value)

    var coverApiUrl: String
        get() = settings.getString("cover_api_url", "")
        set(value) = settings.putString("cover_api_url", value)

    /**
     * Uses the same key as getLyricsApiTypeAlt and setLyricsApiTypeAlt, so a write through either
     * is seen by the other, and -1 is read until one of them writes.
     */
    var lyricsApiType: Int
        get() = settings.getInt("lyrics_api_type", -1)
        set(value) = settings.putInt("lyrics_api_type", value)

    /**
     * Has no setter, and the generic helpers handle only Int and Long, so changing it from "lyric"
     * needs settings.putString with this key.
     */
    val lyricsApiField: String
        get() = settings.getString("lyrics_api_field", "lyric")

    var screenOrientation: Int
        get() = settings.getInt("screen_orientation", 0)
        set(value) = settings.putInt("screen_orientation", value)

    // --- Restore Play ---
    var restorePlayPosition: Boolean
        get() = settings.getBoolean("restorePlayPosition", false)
        set(value) = settings.putBoolean("restorePlayPosition", value)

    var restorePlayTrackInAlbum: Boolean
        get() = settings.getBoolean("restorePlayTrackInAlbum", false)
        set(value) = settings.putBoolean("restorePlayTrackInAlbum", value)

    var restorePlayTrackInPlaylist: Boolean
        get() = settings.getBoolean("restorePlayTrackInPlaylist", false)
        set(value) = settings.putBoolean("restorePlayTrackInPlaylist", value)

    var restorePlayTrackInFolderFile: Boolean
        get() = settings.getBoolean("restorePlayTrackInFolderFile", false)
        set(value) = settings.putBoolean("restorePlayTrackInFolderFile", value)

    // --- Display / Misc ---
    var openCoverForAlbum: Boolean
        get() = settings.getBoolean("openCoverForAlbum", true)
        set(value) = settings.putBoolean("openCoverForAlbum", value)

    var openCoverForArtist: Boolean
        get() = settings.getBoolean("openCoverForArtist", true)
        set(value) = settings.putBoolean("openCoverForArtist", value)

    var itemDetailLoadAll: Boolean
        get() = settings.getBoolean("itemDetailLoadAll", true)
        set(value) = settings.putBoolean("itemDetailLoadAll", value)

    /**
     * Kept as one raw string, empty until set, and nothing in this object parses it.
     */
    var apiHeaders: String
        get() = settings.getString("apiHeaders", "")
        set(value) = settings.putString("apiHeaders", value)

    /**
     * Reads "auto" until a language string is written.
     */
    var language: String
        get() = settings.getString("language", "auto")
        set(value) = settings.putString("language", value)

    // --- Audio ---
    var audioMaxBitrateWifi: Int
        get() = settings.getInt("audioMaxBitrateWifi", 0)
        set(value) = settings.putInt("audioMaxBitrateWifi", value)

    /**
     * Both bitrate limits read 0 until written.
     */
    var audioMaxBitrateMobile: Int
        get() = settings.getInt("audioMaxBitrateMobile", 0)
        set(value) = settings.putInt("audioMaxBitrateMobile", value)

    var audioSampleFormat: Int
        get() = settings.getInt("audioSampleFormat", 0)
        set(value) = settings.putInt("audioSampleFormat", value)

    // --- UI Features ---
    var enableScrollbar: Boolean
        get() = settings.getBoolean("enableScrollbar", false)
        set(value) = settings.putBoolean("enableScrollbar", value)

    var lyricTextCenterInScreen: Boolean
        get() = settings.getBoolean("lyricTextCenterInScreen", false)
        set(value) = settings.putBoolean("lyricTextCenterInScreen", value)

    var preloadMetadata: Boolean
        get() = settings.getBoolean("preloadMetadata", true)
        set(value) = settings.putBoolean("preloadMetadata", value)

    /**
     * Reads true when unset, like preloadMetadata above.
     */
    var readFolderBySaf: Boolean
        get() = settings.getBoolean("readFolderBySaf", true)
        set(value) = settings.putBoolean("readFolderBySaf", value)

    // --- App Behavior ---
    var uiContentScale: Float
        get() = settings.getFloat("uiContentScale", 1.0f)
        set(value) = settings.putFloat("uiContentScale", value)

    var playQueueFinishStop: Boolean
        get() = settings.getBoolean("play_queue_finish_stop", false)
        set(value) = settings.putBoolean("play_queue_finish_stop", value)

    var toPlaySameOpenPlayPage: Boolean
        get() = settings.getBoolean("toPlaySameOpenPlayPage", false)
        set(value) = settings.putBoolean("toPlaySameOpenPlayPage", value)

    var songTitleShowSingleLine: Boolean
        get() = settings.getBoolean("songTitleShowSingleLine", true)
        set(value) = settings.putBoolean("songTitleShowSingleLine", value)

    // --- Lyric Offset ---
    var lyricPositionAdd: Long
        get() = settings.getLong("lyricPositionAdd", 0L)
        set(value) = settings.putLong("lyricPositionAdd", value)

    // --- UI / Theme Extra ---
    var carplayLyric: Boolean
        get() = settings.getBoolean("carplayLyric", false)
        set(value) = settings.putBoolean("carplayLyric", value)

    var playPageWakeUp: Boolean
        get() = settings.getBoolean("playPageWakeUp", false)
        set(value) = settings.putBoolean("playPageWakeUp", value)

    /**
     * Reads 1 when unset, and the V2 suffix is part of the stored key.
     */
    var lyricWordModelV2: Int
        get() = settings.getInt("lyricWordModelV2", 1)
        set(value) = settings.putInt("lyricWordModelV2", value)

    var albumArtistUseArtist: Boolean
        get() = settings.getBoolean("albumArtistUseArtist", true)
        set(value) = settings.putBoolean("albumArtistUseArtist", value)

        var playBarType: Int
        get() = settings.getInt("playBarType", 0)
        set(value) = settings.putInt("playBarType", value)

            var lyricDetailFullScreen: Boolean
        get() = settings.getBoolean("lyricDetailFullScreen", false)
        set(value) = settings.putBoolean("lyricDetailFullScreen", value)

            var lyricContentBlur: Boolean
        get() = settings.getBoolean("lyricContentBlur", false)
        set(value) = settings.putBoolean("lyricContentBlur", value)

    // --- Extra Setting Helpers ---
    fun getLyricsApiTypeAlt(): Int = settings.getInt("lyrics_api_type", -1)

    /**
     * Writes the same key as the lyricsApiType setter, with the same unchecked Int.
     */
    fun setLyricsApiTypeAlt(value: Int) {
        settings.putInt("lyrics_api_type", value)
    }

    /**
     * Write-only in this object: no getter here reads this key, so reading it back needs
     * settings.getBoolean.
     */
    fun setShowChromeCast(value: Boolean) {
        settings.putBoolean("showChromeCast", value)
    }

    // --- Generic Setting Helpers ---
    fun setIntSetting(key: String, value: Int) {
        // Writes any Int key directly, so it can target keys that properties also use, such as
        // "lyrics_api_type".
        settings.putInt(key, value)
    }
    
    /**
     * Writes without the floors of maxCacheSize and maxImageCacheSize:
     * setLongSetting("max_cache_size", 0) stores 0, and the property getter then returns 0.
     */
    fun setLongSetting(key: String, value: Long) {
        settings.putLong(key, value)
    }
    
    /**
     * Returns the given default while the key is unset. A caller must pass the same default as the
     * matching property to see the same value, for example 7 for "playlistSongSortOrder".
     */
    fun getIntSetting(key: String, default: Int): Int = settings.getInt(key, default)
    
    fun getLongSetting(key: String, default: Long): Long = settings.getLong(key, default)

    // --- Settings page ---
    /** The list rows' style: 0 list, 1 grid, 2 card, 3 compact. */
    var itemStyle: Int
        get() = settings.getInt("item_style", 0)
        set(value) = settings.putInt("item_style", value)

    /** The corner option (0..5) of the shapes. */
    var corner: Int
        get() = settings.getInt("corner", 0)
        set(value) = settings.putInt("corner", value)

    /** The play mode chosen in the settings: 0 normal, 1 repeat, 2 shuffle. */
    var playbackMode: Int
        get() = settings.getInt("playback_mode", 0)
        set(value) = settings.putInt("playback_mode", value)

    var skipSilence: Boolean
        get() = settings.getBoolean("skip_silence", false)
        set(value) = settings.putBoolean("skip_silence", value)

    var pauseOnRemove: Boolean
        get() = settings.getBoolean("pause_on_remove", false)
        set(value) = settings.putBoolean("pause_on_remove", value)

    /** Whether the artists tab reads the whole artist list (with its letter index) when the library is small. */
    var artistsSyncCompat: Boolean
        get() = settings.getBoolean("artists_sync_compat", true)
        set(value) = settings.putBoolean("artists_sync_compat", value)
}

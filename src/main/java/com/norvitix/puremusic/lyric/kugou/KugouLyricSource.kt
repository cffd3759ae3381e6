package com.norvitix.puremusic.lyric.kugou

import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.media.settings2.AppSettings

/**
 * Lyric provider named Kugou that settings can switch off; each request goes to KugouApi.
 */
object KugouLyricSource : LyricProvider {
    override val name: String = "Kugou"
    /**
     * Read on every access, and true when the key is unset.
     */
    override val isEnabled: Boolean get() = AppSettings.settings.getBoolean("enableKugou", true)

    override suspend fun fetchLyrics(
        id: String,
        title: String,
        artist: String,
        duration: Int,
        album: String?
    ): Result<String> {
        return KugouApi.fetchLyrics(title, artist, duration, album)
    }
}

/*
 * Exposes SimpMusicClient as a LyricProvider that a stored setting can switch off; lookups send
 * only title and duration.
 */
package com.norvitix.puremusic.lyric.simp

import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.media.settings2.AppSettings

object SimpMusicLyricProvider : LyricProvider {
    override val name: String = "SimpMusic"

    /**
     * Read on each access, so the setting applies without restarting; it is on when unset.
     */
    override val isEnabled: Boolean
        get() = AppSettings.settings.getBoolean("enableSimpMusic", true)

    override suspend fun fetchLyrics(
        extraHint: String,
        songTitle: String,
        artistName: String,
        durationSeconds: Int,
        albumName: String?
    ): Result<String> {
        // The hint, artist and album are ignored.
        return SimpMusicClient.searchLyrics(songTitle, durationSeconds)
    }
}

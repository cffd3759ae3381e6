/*
 * Presents LrcLib as a LyricProvider, whose search forwards the track, artist, duration and album
 * to LrcLibApi.search and returns its Result unchanged.
 */
package com.norvitix.puremusic.lyric.lrclib

import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.media.settings2.AppSettings

object LrcLibProvider : LyricProvider {

    override val name: String
        get() = "LrcLib"

    /**
     * Read from settings on every access, so a toggle takes effect at once; an absent key counts
     * as enabled.
     */
    override val isEnabled: Boolean
        get() = AppSettings.settings.getBoolean("enableLrclib", true)

    override suspend fun search(
        title: String,
        trackName: String?,
        artistName: String?,
        duration: Int,
        albumName: String?
    ): Result<Any?> {
        return LrcLibApi.search(
            trackName = trackName,
            artistName = artistName,
            duration = duration,
            albumName = albumName
        )
    }
}

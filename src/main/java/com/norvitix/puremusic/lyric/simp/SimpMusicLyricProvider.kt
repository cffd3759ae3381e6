package com.norvitix.puremusic.lyric.simp

import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.media.settings2.AppSettings

object SimpMusicLyricProvider : LyricProvider {
    override val sourceName: String = "SimpMusic"

    override fun isEnabled(): Boolean {
        // Defaults to enabled when the setting has never been stored.
        return AppSettings.getSettings().getBoolean("enableSimpMusic", true)
    }

    override suspend fun fetchLyrics(
        songTitle: String,
        artistName: String,
        albumName: String,
        durationSeconds: Int,
        extraHint: String?
    ): Result<String> {
        // Only the title and duration reach the search; artist, album and extraHint are accepted
        // for the interface but never forwarded.
        return SimpMusicClient.searchLyrics(songTitle, durationSeconds)
    }
}

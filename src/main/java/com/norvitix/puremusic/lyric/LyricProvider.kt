/*
 * Declares the contract every online lyrics source fulfils: a name, an enabled switch and a fetch
 * that returns a Result instead of throwing. The default fetchLyrics builds on search, passing
 * title as both title and trackName and ignoring songId.
 */
package com.norvitix.puremusic.lyric

/**
 * One online lyrics source in the lookup chain of `LyricUtilV2`. The chain calls [fetchLyrics] on
 * each enabled provider in its order and takes the first non-empty LRC text. A provider implements
 * either [fetchLyrics] itself (Kugou, SimpMusic, BetterLyrics) or the track [search] (LrcLib), whose
 * picked track gives its synced lyrics.
 */
interface LyricProvider {
    val name: String

    val isEnabled: Boolean

    /**
     * Returns the LRC text of the song, or a failure when the source has nothing for it.
     */
    suspend fun fetchLyrics(
        songId: String,
        title: String,
        artists: String,
        durationSec: Int,
        album: String?
    ): Result<String> = search(title, title, artists, durationSec, album).mapCatching { track ->
        val lyrics = when (track) {
            is com.norvitix.puremusic.lyric.lrclib.models.Track -> track.syncedLyrics ?: track.plainLyrics
            is String -> track
            else -> null
        }
        // Reached when search succeeded with null or a value that is neither an LrcLib Track nor a
        // String; mapCatching turns the throw into a failure, while a failed search passes through
        // unchanged.
        lyrics ?: throw NoSuchElementException("$name: no lyrics for $title")
    }

    /**
     * Looks up the best matching track; the result is the source's own track type.
     */
    suspend fun search(
        title: String,
        trackName: String?,
        artistName: String?,
        duration: Int,
        albumName: String?
    ): Result<Any?> = Result.failure(UnsupportedOperationException("$name has no track search"))
}

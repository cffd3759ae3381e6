/*
 * Looks up an artist's cover by checking names that already failed, then the stored match table,
 * then asking sources in order until one succeeds and saving that result with the source's name.
 * The whole lookup runs under one mutex, so concurrent calls are serialized and a cover saved by
 * one call is found in the database by the next.
 */
package com.norvitix.puremusic.artist

import com.norvitix.puremusic.artist.deezer.DeezerArtistSource
import com.norvitix.puremusic.artist.ease.EaseArtistSource
import com.norvitix.puremusic.artist.kugou.KugouArtistSource
import com.norvitix.puremusic.artist.spotify.SpotifyArtistSource
import com.norvitix.puremusic.db.model.MatchArtistCover
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SystemLanguage
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ArtistInfoHelper {

    /**
     * Order is priority: the first source returning success wins, and later sources are not
     * queried.
     */
    private val chineseSources: Array<ArtistInfoSource> = arrayOf(KugouArtistSource, EaseArtistSource, SpotifyArtistSource)
    private val overseasSources: Array<ArtistInfoSource> = arrayOf(SpotifyArtistSource, KugouArtistSource, EaseArtistSource, DeezerArtistSource)

    /**
     * Read once when the object is initialized.
     */
    private val isSimplifiedChinese: Boolean = SystemLanguage.language2 == "zh-Hans-CN"

    // Artists for which every source already failed
    private val coverCache = HashMap<String, String>()
    /**
     * Serializes access to coverCache, a plain HashMap, and the database check-then-insert.
     */
    private val mutex = Mutex()

    suspend fun fetchArtistCover(artistName: String): String? {
        return mutex.withLock {
            if (coverCache.containsKey(artistName)) {
                return null
            }
            val artistCover = DatabaseHolder.globalDatabase.matchArtistCoverDao().getMatchArtistCoverByName(artistName)
            if (artistCover != null) {
                return artistCover.cover
            }
            val firstChar: Char = artistName[0]
            // CJK Unified Ideographs block
            val isChineseChar = firstChar.code in 0x4E00..0x9FFF
            val sources = if (isSimplifiedChinese || isChineseChar) {
                chineseSources
            } else {
                overseasSources
            }
            for (source in sources) {
                val res = source.fetchCover(artistName)
                if (res.isSuccess) {
                    val cover = res.getOrThrow()
                    DatabaseHolder.globalDatabase.matchArtistCoverDao().insertMatchArtistCover(MatchArtistCover(artistName, source.sourceName, cover))
                    Logger2.d("artist cover success ${source.sourceName} $cover", "ArtistInfoHelper", null, true)
                    return cover
                }
                Logger2.d("artist cover error", "ArtistInfoHelper", res.exceptionOrNull(), true)
            }
            // Only the key matters; a name stored here is not retried while the process lives.
            coverCache[artistName] = ""
            null
        }
    }
}

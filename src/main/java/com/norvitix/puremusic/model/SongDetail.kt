/*
 * Bundles a song with its album, artists and lyrics, and adds cached display text and suspend
 * loaders. artistNames and durationText build their strings on first read and reuse them
 * afterwards. The two SuspendAction sources and the internal fetcher each receive this object when
 * they load, so they can read its fields.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.getDisplayName
import com.norvitix.puremusic.media.compose.drivescan.DurationFormatter
import com.norvitix.puremusic.util.ArtistSettings

class SongDetail(
    val song: Song,
    val album: AlbumEntity?,
    val artists: List<ArtistEntity>,
    val lyrics: String?,
    private val primarySource: SuspendAction,
    private val secondarySource: SuspendAction,
    val location: String?,
    val isEmbedded: Boolean,
    val isFavorite: Boolean
) {

    private var artistNamesCache: String? = null
    private var durationTextCache: String? = null

    /**
     * A missing album or album name yields an empty string.
     */
    val albumName: String
        get() {
            return album?.albumName.orEmpty()
        }

    val artistNames: String
        get() {
            // The list is non-null here, so only an empty list gives the fixed text, and that case
            // is never cached.
            if (artists.isEmpty()) {
                return "unknown"
            } else if (artistNamesCache == null) {
                val builder = StringBuilder()
                for (i in artists.indices) {
                    if (i != artists.size - 1) {
                        builder.append(getDisplayName(artists[i]))
                        builder.append(ArtistSettings.getSpitSeparator())
                    } else {
                        builder.append(getDisplayName(artists[i]))
                    }
                }
                artistNamesCache = builder.toString()
            }
            return artistNamesCache!!
        }

    val durationText: String
        get() {
            // A zero or negative duration returns an empty string without caching, while a
            // positive one is formatted once and reused.
            return if (song.duration > 0) {
                durationTextCache = durationTextCache ?: DurationFormatter.formatDuration(song.duration)
                durationTextCache!!
            } else ""
        }

    private val fetchState = SongDetailFetcher()

    /**
     * Both loaders delegate to the injected actions, pass this object, and return untyped results.
     */
    suspend fun loadFromPrimarySource(): Any? = primarySource.load(this)

    suspend fun loadFromSecondarySource(): Any? = secondarySource.load(this)

    // Embedded lyrics are returned as they are; otherwise they are loaded by the fetcher.
    suspend fun fetchLyrics(): Any? =
        if (isEmbedded && !lyrics.isNullOrEmpty()) lyrics
        else fetchState.load(this)
}

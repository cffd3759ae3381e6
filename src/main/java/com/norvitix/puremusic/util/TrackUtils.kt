/*
 * Helpers for scanned tracks: grouping songs into albums, hashing album ids, and choosing the
 * artist string or parsed artists that represent a song. The artist helpers prefer the song
 * artist. They fall back to the album artist only when AppSettings.albumArtistUseArtist is on, and
 * then keep just its first parsed name.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.AlbumInfo
import com.norvitix.puremusic.model.ScanSong

object TrackUtils {

    private val EMPTY_SONG = AlbumEntity(
        -1L,
        -1,
        0L,
        "",
        "",
        "")

    fun getEmptySong(): AlbumEntity {
        return EMPTY_SONG
    }

    /**
     * groupBy keeps keys in first-seen order. Year, date, album name and album artist come from
     * the first song of each group, so later songs with different tags do not affect the result.
     */
    fun groupSongsByAlbum(songs: List<ScanSong>): List<AlbumInfo> {
        val groups = songs.groupBy { it.albumId  }
        return groups.map {
            AlbumInfo(it.key, it.value.first().year, it.value.first().dateModified, it.value.first().albumName, it.value.first().albumArtist)
        }
    }

    /**
     * Joins the parts with "_": album "X" by "Y" hashes "X_Y".
     */
    fun computeId(albumName: String, albumArtist: String): Long {
        return IdHasher.hashToLong("${albumName}_$albumArtist")
    }

    /**
     * Only null or empty strings count as missing, so a whitespace-only artist is returned as is.
     */
    fun getDisplayArtist(artist: String?, albumArtist: String?): String {
        if (!artist.isNullOrEmpty()) {
            return artist
        } else if (!albumArtist.isNullOrEmpty()) {
            val useArtist = AppSettings.albumArtistUseArtist;
            if (useArtist) {
                return ArtistNameParser.splitArtists(albumArtist).first().name
            } else {
                return "unknown"
            }
        } else {
            return "unknown"
        }
    }

    /**
     * Example: album artist "A & B" with the default separators and the setting on gives ([A],
     * "A"). A non-empty artist returns its full split list together with the raw string.
     */
    fun resolveArtistPair(artist: String?, albumArtist: String?): Pair<List<ArtistEntity>?, String?> {
        if (!artist.isNullOrEmpty()) {
            return Pair(ArtistNameParser.splitArtists(artist), artist)
        } else if (!albumArtist.isNullOrEmpty()) {
            val useArtist = AppSettings.albumArtistUseArtist;
            if (useArtist) {
                val artists = ArtistNameParser.splitArtists(albumArtist)
                return Pair(arrayListOf(artists.first()),artists.first().name)
            } else {
                return Pair(null, null)
            }
        } else {
            return Pair(null, null)
        }
    }

    fun computeIdWithIndex(name: String, index: Int, str: String): Long {
        return IdHasher.hashToLong("$name-$index-$str")
    }
}

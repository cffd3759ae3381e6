/*
 * Builds SongDetail values from Song rows by loading artists and album through RandomSongsHelper.
 * Lyrics and location are left null, and each result gets new GenresFetcher and TrackFetcher
 * instances.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.GenresFetcher
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.TrackFetcher

/**
 * Turns Song rows into SongDetail with their album, artists and favourite flag.
 */
object SongInfoBuilder {
    /**
     * 从 RandomSongsHelper 查询 Album/Artists/isFavorite，
     * 将 Song 转换为 SongDetail
     */
    suspend fun buildSongInfo(song: Song): SongDetail {
        // The sourceId lookup runs first because its result is passed to both loaders and also
        // becomes isEmbedded.
        val isFavorite = RandomSongsHelper.isFavorite(song.sourceId)
        val artists = RandomSongsHelper.loadArtists(song.id, isFavorite)
        val album = RandomSongsHelper.loadAlbum(song.albumId, isFavorite)
        return SongDetail(
            song = song,
            album = album,
            artists = artists,
            lyrics = null,
            primarySource = GenresFetcher(),
            secondarySource = TrackFetcher(),
            location = null,
            // The folder's flag says whether the song lives in the online database (isEmbedded).
            isEmbedded = isFavorite,
            isFavorite = true
        )
    }

    suspend fun buildSongInfoList(songs: List<Song>): List<SongDetail> {
        // Songs are handled one at a time in list order, each with its own lookup by sourceId. An
        // empty list returns an empty list.
        return songs.map { buildSongInfo(it) }
    }

    /**
     * One flag from the caller is used for every song instead of a lookup per song, so the whole
     * list shares the same loader flag and isEmbedded value.
     */
    suspend fun buildSongInfoListWithFlag(songs: List<Song>, isFavorite: Boolean): List<SongDetail> {
        return songs.map { song ->
            val artists = RandomSongsHelper.loadArtists(song.id, isFavorite)
            val album = RandomSongsHelper.loadAlbum(song.albumId, isFavorite)
            SongDetail(
                song = song,
                album = album,
                artists = artists,
                lyrics = null,
                primarySource = GenresFetcher(),
                secondarySource = TrackFetcher(),
                location = null,
                isEmbedded = isFavorite,
                isFavorite = true
            )
        }
    }
}

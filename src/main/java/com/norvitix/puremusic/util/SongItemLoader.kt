/*
 * Both functions fetch artists from AlbumStore with one suspend call per album, made in input
 * order and one after another, so n albums cost n queries. Each result is wrapped in ShowAlbum
 * with null and -1L as the last two arguments.
 */
package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.model.ShowAlbum

/**
 * Turns album rows into ShowAlbum entries with their artists.
 */
object SongItemLoader {
    suspend fun loadSongItems(
        songs: List<AlbumEntity>,
        repository: AlbumStore
    ): List<ShowAlbum> {
        val songItems = mutableListOf<ShowAlbum>()
        for (song in songs) {
            val artists = repository.getArtistsByAlbumId(song.id)
            songItems.add(ShowAlbum(song, artists, null, -1L))
        }
        return songItems;
    }

    suspend fun loadSongItem(
        song: AlbumEntity,
        repository: AlbumStore
    ): ShowAlbum {
        val artists = repository.getArtistsByAlbumId(song.id)
        return ShowAlbum(song, artists, null, -1L)
    }
}

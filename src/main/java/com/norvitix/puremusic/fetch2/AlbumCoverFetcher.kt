/*
 * Supplies Coil with an album's cover by reading the artwork embedded in the album's songs. The
 * nested factory builds one fetcher per album request. fetch tries each song in a page of results
 * in the order returned and stops at the first song that has artwork.
 */
package com.norvitix.puremusic.fetch2

import coil3.ImageLoader
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.request.Options
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.ShowAlbum
import java.io.IOException

class AlbumCoverFetcher(
    private val album: ShowAlbum,
    private val options: Options
) : Fetcher {

    override suspend fun fetch(): FetchResult? {
        val songRepository = DatabaseHolder.repositories.noteRepository
        // Only this one page is searched, so songs outside it are never checked for artwork.
        val songs = songRepository.getAlbumSongsPage(album.album.id, 1, 10) as List<Song>
        if (songs.isEmpty()) {
            // An album with no songs and an album whose songs have no artwork both fail with the
            // same IOException.
            throw IOException("not found")
        }

        // Use the first embedded cover found among the album's songs
        for (song in songs) {
            val cover = SongCoverFetcher.loadCover(song, options.fileSystem)
            if (cover != null) return cover
        }

        throw IOException("not found")
    }

    class Factory : Fetcher.Factory<ShowAlbum> {
        override fun create(
            data: ShowAlbum,
            options: Options,
            callback: ImageLoader
        ): Fetcher {
            return AlbumCoverFetcher(data, options)
        }
    }

}

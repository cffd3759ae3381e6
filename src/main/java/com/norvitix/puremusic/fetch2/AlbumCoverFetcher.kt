package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.ShowAlbum
import java.io.IOException

class AlbumCoverFetcher(
    private val album: ShowAlbum,
    private val options: a.j.k
) : a.d.h {

    override suspend fun a(): a.d.g? {
        val songRepository = DatabaseHolder.repositories.b()
        // Only the first page of up to 10 songs is searched, so a cover embedded only in later
        // tracks is never found.
        val songs = songRepository.getPlaylistSongsPage(album.album.id, 1, 10)
        if (songs.isEmpty()) {
            throw IOException("not found")
        }

        // Use the first embedded cover found among the album's songs
        for (song in songs) {
            val cover = SongCoverFetcher.loadCover(song, options.f())
            if (cover != null) return cover
        }

        // An empty album and an album whose sampled songs all lack artwork both end in the same
        // IOException.
        throw IOException("not found")
    }

    class Factory : a.d.h.a_2<ShowAlbum> {
        override fun a(
            data: ShowAlbum,
            options: a.j.k,
            callback: a.h
        ): a.d.h {
            return AlbumCoverFetcher(data, options)
        }
    }

}

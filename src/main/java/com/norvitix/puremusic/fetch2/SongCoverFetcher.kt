package com.norvitix.puremusic.fetch2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.MetadataReader
import java.io.IOException
import okio.Buffer
import okio.FileSystem

class SongCoverFetcher(
    private val data: SongDetail,
    private val options: a.j.k
) : a.d.h {

    companion object {

        // Reads the artwork embedded in the song's file, if any
        suspend fun loadCover(song: Song, fileSystem: FileSystem): a.d.g? {
            val mediaMetadata = MetadataReader.readMetadata(song.path)
            val bytes = mediaMetadata?.artworkData
            if (bytes != null) {
                val buffer = Buffer().write(bytes)
                // Always labelled image/png whatever the embedded bytes are; the buffer is handed
                // over without a file name.
                return a.d.l(a.b.h.a(buffer, fileSystem, null), "image/png", a.b.b_2.c)
            }
            return null
        }

    }

    override suspend fun a(): a.d.g? {
        val song = data.song
        // Only songs that SongMapper.isFolder accepts are read; any other song fails before
        // metadata is touched.
        if (!SongMapper.isFolder(song)) throw IOException("not found")
        val cover = loadCover(song, options.f())
        if (cover != null) return cover
        // Fall back to the cover of another song from the same album
        val repositories = DatabaseHolder.repositories
        // Fallback takes the first song of the album, which may be this same song and then yields
        // no cover again.
        val firstSongInPlaylist = repositories.b().getFirstSongInPlaylist(song.albumId, 1)
        firstSongInPlaylist?.let { s ->
            val albumCover = loadCover(s, options.f())
            if (albumCover != null) return albumCover
        }

        throw IOException("not found")
    }

    class Factory : a.d.h.a_2<SongDetail> {

        override fun a(
            data: SongDetail,
            options: a.j.k,
            callback: a.h
        ): a.d.h {
            return SongCoverFetcher(data, options)
        }

    }

}

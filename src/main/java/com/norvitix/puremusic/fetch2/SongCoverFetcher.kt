/*
 * Produces a song's cover for Coil from artwork embedded in audio files. fetch first requires the
 * song to pass SongMapper.isFolder. It then tries the song's own artwork, then the artwork of one
 * song looked up from the same album. It throws IOException when neither source has a cover.
 * loadCover is also used by AlbumCoverFetcher.
 */
package com.norvitix.puremusic.fetch2

import coil3.ImageLoader
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.FetchResult
import coil3.fetch.Fetcher
import coil3.fetch.SourceFetchResult
import coil3.request.Options
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.media.util.MetadataReader2
import java.io.IOException
import okio.Buffer
import okio.FileSystem

class SongCoverFetcher(
    private val data: SongDetail,
    private val options: Options
) : Fetcher {

    companion object {

        // Reads the artwork embedded in the song's file, if any
        suspend fun loadCover(song: Song, fileSystem: FileSystem): FetchResult? {
            val mediaMetadata = MetadataReader2.readMetadata(song.path).getOrNull()?.nativeMediaMetadata
            val bytes = mediaMetadata?.artworkData
            if (bytes != null) {
                val buffer = Buffer().write(bytes)
                // The artwork bytes are copied into an in-memory buffer and labelled image/png
                // whatever their real format. A failed metadata read or missing artwork returns
                // null so that the caller can try another song.
                return SourceFetchResult(ImageSource(buffer, fileSystem, null), "image/png", DataSource.DISK)
            }
            return null
        }

    }

    override suspend fun fetch(): FetchResult? {
        val song = data.song
        // Songs that fail this check get no cover at all, not even the album fallback.
        if (!SongMapper.isFolder(song)) throw IOException("not found")
        val cover = loadCover(song, options.fileSystem)
        if (cover != null) return cover
        // Fall back to the cover of another song from the same album
        val repositories = DatabaseHolder.repositories
        // The fallback song may be the same song that was just tried, in which case it yields
        // nothing new.
        val firstSongInPlaylist = repositories.noteRepository.getFirstAlbumSongOfType(song.albumId, 1) as Song?
        firstSongInPlaylist?.let { s ->
            val albumCover = loadCover(s, options.fileSystem)
            if (albumCover != null) return albumCover
        }

        throw IOException("not found")
    }

    class Factory : Fetcher.Factory<SongDetail> {

        override fun create(
            data: SongDetail,
            options: Options,
            callback: ImageLoader
        ): Fetcher {
            return SongCoverFetcher(data, options)
        }

    }

}

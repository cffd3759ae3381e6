package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.SongInfo
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader

/**
 * Artists built here are tagged with libraryId.
 */
class DriveApiImpl(
    private val libraryId: Long,
    private val mediaEngine: MusicRepository,
) : MediaService {

    override suspend fun getArtistAlbums(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<MediaService.ArtistWithSongs, String?>> {
        // An unknown artist returns a failure result instead of throwing.
        val artist = mediaEngine.getArtistById(id)
            ?: return Result.failure(Exception("artist is not found"))
        val songCount = mediaEngine.getSongCount(id)

        // The page token is the song offset as a decimal string; a missing or non-numeric token
        // starts at 0.
        val offset = page?.toIntOrNull() ?: 0
        val songs = mediaEngine.getSongsPage(id, size, offset)
        val topSongs = mediaEngine.getTopSongs(id, 5)
        // The cast throws ClassCastException unless the repository passed in also implements
        // AlbumStore.
        val topSongItems = SongItemLoader.loadSongItems(topSongs, mediaEngine as AlbumStore)
        val albumCount = mediaEngine.getAlbumCount(id)
        val result = MediaService.ArtistWithSongs(
            albums = topSongItems,
            songs = SongInfoBuilder.buildSongInfoList(songs),
            songCount = songCount,
            albumCount = albumCount,
            artist = ArtistWrapper(artist, libraryId, null)
        )
        // A full page means there may be more to load.
        val nextPage = if (songs.size < size) null else (offset + size).toString()
        return Result.success(result to nextPage)
    }

    override suspend fun getGenres(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<List<SongInfo>, String?>> {
        val offset = page?.toIntOrNull() ?: 0
        val songs = mediaEngine.getSongsPage(id, size, offset)
        // A full page yields the next offset, e.g. offset 40 with size 20 gives "60"; a short page
        // ends paging.
        val nextPages = if (songs.size < size) null else (offset + size).toString()
        return Result.success(SongInfoBuilder.buildSongInfoList(songs) to nextPages)
    }

    override suspend fun getGenreSongs(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<List<SongInfo>, String?>> {
        // Every top song is loaded in one call, so the page token is always null and page and size
        // are ignored.
        val songs = mediaEngine.getTopSongs(id, Int.MAX_VALUE)
        return Result.success(SongItemLoader.loadSongItems(songs, mediaEngine as AlbumStore) to null)
    }
}

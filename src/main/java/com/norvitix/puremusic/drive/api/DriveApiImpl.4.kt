package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader

// Listings are paged by offset; the returned cursor is the offset of the next page,
// or null once a page comes back shorter than the limit.
class DriveApiImpl(
    private val libraryId: Long,
    private val mediaEngine: MusicRepository
) : MediaService {

    override suspend fun getAlbums(
        id: Long, sortName: String, cursor: String?, limit: Int, pageIndex: Int
    ): Result<Pair<List<SongInfo>, String?>> {
        // A missing or non-numeric cursor starts at offset 0; for example cursor "40" with limit
        // 20 yields next cursor "60".
        val offset = cursor?.toIntOrNull() ?: 0
        // Both branches make the same call, so pageIndex does not change which albums are loaded.
        val albums = if (pageIndex == 0) {
            mediaEngine.getAlbumsPage(id, limit, offset)
        } else {
            mediaEngine.getAlbumsPage(id, limit, offset)
        }
        // A page exactly as long as the limit still yields a cursor, so the following request may
        // return an empty page before paging stops.
        val nextCursor = if (albums.size >= limit) (offset + limit).toString() else null
        return Result.success(SongInfoBuilder.buildSongInfoList(albums) to nextCursor)
    }

    override suspend fun getArtists(
        artistId: Long, sortName: String, cursor: String?, limit: Int, pageIndex: Int
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> {
        // The cursor is not used here; the listing always starts at the first item
        val offset = 0
        val albums = if (pageIndex == 0) {
            mediaEngine.getAlbumsPage(artistId, limit, offset)
        } else {
            mediaEngine.getAlbumsPage(artistId, limit, offset)
        }
        val nextCursor = if (albums.size >= limit) (offset + limit).toString() else null
        val songInfoList = SongInfoBuilder.buildSongInfoList(albums)
        // A missing album info fails the whole call even when the page itself loaded.
        val albumInfo = mediaEngine.getAlbumInfo(artistId)
            ?: return Result.failure(Exception("albumInfo is not found"))
        // This cast throws if the repository does not also implement AlbumStore.
        val album = SongItemLoader.loadSongItem(albumInfo, mediaEngine as AlbumStore)
        val albumWithSongs = MediaService.AlbumWithSongs(album, songInfoList)
        return Result.success(albumWithSongs to nextCursor)
    }

    override suspend fun getPlaylistCount(
        cursor: String?,
        limit: Int
    ): Result<Triple<List<ArtistWrapper>, Int?, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        val artists = mediaEngine.getArtistsPage(offset, limit)
        val nextCursor = if (artists.size >= limit) (offset + limit).toString() else null
        val convertArtists = artists.map { ArtistWrapper(it, libraryId, null) }
        // The total is only counted for the first page
        val total = if (cursor == null) mediaEngine.countArtists() else null
        return Result.success(Triple(convertArtists, total?.toInt(), nextCursor))
    }
}

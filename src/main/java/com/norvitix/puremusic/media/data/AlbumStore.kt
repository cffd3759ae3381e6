/*
 * Declares the library's storage contract: lookups, pages, counts, inserts, updates and deletes
 * for songs, albums, artists and playlists, plus folder browsing. Reads come back as entities,
 * lists, counts or untyped Any? results that the caller must cast. Writes take entities or
 * cross-reference rows that link songs and albums to artists. Paging members take an offset and a
 * size, though not always in the same argument order, and the folder members share a nullable id,
 * path and name key.
 */
package com.norvitix.puremusic.media.data

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity

/**
 * The library as the player, the drive pages and the backup read and write it. Every member is a
 * suspend function, so each must be called from a coroutine or another suspend function;
 * MusicRepository is the implementation the program uses.
 */
interface AlbumStore {
    suspend fun findSong(songId: Long): Song?

    suspend fun insertPlaylist(playlist: PlaylistEntity): Long

    suspend fun insertTracks(tracks: List<SongEntity>)

    /**
     * getRecentSongs, like several reads below, returns Any?, so the caller must know the real
     * type the implementation returns and cast to it.
     */
    suspend fun getRecentSongs(offset: Int, pageSize: Int): Any?

    suspend fun deleteArtist(artistId: Long)

    suspend fun getArtist(artistId: Long): ArtistEntity?

    suspend fun insertSong(song: Song)

    suspend fun insertAlbums(albums: List<AlbumEntity>): Any?

    suspend fun countTracks(playlistId: Long): Int

    suspend fun deleteAlbum(albumId: Long)

    suspend fun getPlaylist(playlistId: Long): PlaylistEntity?

    suspend fun getTrackIds(playlistId: Long): List<Long>

    suspend fun getTracks(playlistId: Long): List<SongEntity>

    suspend fun updateTrackName(trackId: Long, name: String)

    suspend fun deleteLibraryItem(itemId: Long)

    suspend fun insertArtist(artist: ArtistEntity)

    suspend fun getPlaylistsPage(offset: Int, limit: Int): List<PlaylistEntity>

    /**
     * Here and in getRandomSongs and getTopSongs the limit comes before the offset, the reverse of
     * getRecentSongs and getSongsPage; swapping them still compiles, since both are Int.
     */
    suspend fun getFavoriteSongs(limit: Int, offset: Int): Any?

    suspend fun getRandomSongs(limit: Int, offset: Int): Any?

    suspend fun getTopSongs(limit: Int, offset: Int): Any?

    suspend fun getSongsPage(offset: Int, limit: Int): Any?

    suspend fun getLatestSongs(offset: Int, limit: Int): Any?

    suspend fun getSongsInFolder(folderId: Long?, path: String, name: String): Any?

    suspend fun updatePlaylists(playlists: ArrayList<PlaylistEntity>)

    suspend fun getSongsByAlbum(albumId: Long): Any?

    suspend fun getArtistSongCount(artistId: Long): Int

    suspend fun getArtistAlbums(artistId: Long): List<AlbumEntity>

    suspend fun getSongsByArtist(artistId: Long): Any?

    suspend fun insertArtistAlbums(items: List<AlbumArtistCrossRef>)

    suspend fun loadArtistAlbumIds(artistId: Long)

    /**
     * The folder reads share one key: a folderId that may be null, then path, then name; pass the
     * same triple to each call so that counts, ids and pages describe the same folder.
     */
    suspend fun countSongsInFolder(folderId: Long?, path: String, name: String): Any?

    suspend fun getSongIdsInFolder(folderId: Long?, path: String, name: String): Any?

    suspend fun getSubFolders(folderId: Long?, path: String, name: String): Any?

    suspend fun getAlbumsInFolder(folderId: Long?, path: String, name: String): Any?

    suspend fun getArtistsInFolder(folderId: Long?, path: String, name: String): Any?

    suspend fun getSongsInFolderPage(folderId: Long?, path: String, name: String, offset: Int, limit: Int): Any?

    suspend fun getPlaylistsSorted(offset: Int, limit: Int, descending: Boolean): List<PlaylistEntity>

    /**
     * Takes song-to-artist link rows despite the library-item name.
     */
    suspend fun insertLibraryItems(items: List<SongArtistCrossRef>)

    /**
     * The album's artists in credit order.
     */
    suspend fun getArtistsByAlbumId(albumId: Long): List<ArtistEntity>

    suspend fun countSongsByAlbum(albumId: Long): Int

    suspend fun deleteAlbumById(albumId: Long)

    suspend fun addAlbum(album: AlbumEntity)

    // The playlist and folder pages under the names the library screens call them by.

    suspend fun getItemById(id: Long): Song?

    suspend fun updateRange(start: Int, end: Int): List<PlaylistEntity>

    suspend fun setFlags(start: Int, end: Int, flag: Boolean): List<PlaylistEntity>

    suspend fun markPlayed(id: Long): SongEntity?

    suspend fun removeById(id: Long): Int

    /**
     * These three take name before path, the reverse of the folder reads above, so arguments
     * copied from those calls must be swapped.
     */
    suspend fun insertEntry(id: Long?, name: String, path: String): List<Song>

    suspend fun loadEntry(id: Long?, name: String, path: String): Int

    suspend fun queryPage(id: Long?, name: String, path: String, offset: Int, limit: Int): List<Song>
}

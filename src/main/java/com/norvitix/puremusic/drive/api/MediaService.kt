/*
 * Defines what a folder's media backend offers: paged listings of songs, albums, artists, genres,
 * playlists, favourites and search results, plus playlist editing. Every operation is a suspend
 * function returning a Kotlin Result, so a failure can come back as a value for the caller to
 * unwrap. Listing calls take a cursor and a limit and mostly return a Pair: the page, plus a
 * second value typed String? or Any?. The companion factory maps a folder id to an implementation.
 * It sends online server folders to a client chosen by type, and everything else to DriveApiImpl.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.model.ShowAlbum
import kotlinx.coroutines.runBlocking

interface MediaService {

    /**
     * The two counts are separate fields, not computed from the list sizes. Both lists are
     * star-projected, so their element types are not checked here.
     */
    data class ArtistWithSongs(
        val albums: List<*>,
        val songs: List<*>,
        val songCount: Int,
        val albumCount: Int,
        val artist: ArtistWrapper
    )

    data class AlbumWithSongs(
        val album: ShowAlbum,
        val songs: List<*>
    )

    data class GenreWrapper(val genre: GenreEntity, val folderId: Long, val extendId: String)

    /**
     * albums and artists are var and can be replaced after construction, while songs and songCount
     * are fixed. Every field defaults to an empty list or 0.
     */
    data class GenreInfo(
        val songs: List<*> = emptyList<Any>(),
        var albums: List<*> = emptyList<Any>(),
        var artists: List<*> = emptyList<Any>(),
        val songCount: Int = 0
    )

    fun getTabSpec(): SortSpec

    suspend fun getSongCount(): Result<Any?>

    suspend fun getFolderItems(type: Int, cursor: String?, limit: Int): Result<Pair<List<Any?>, String?>>

    suspend fun getPlaylist(parentId: String?, sortOrder: Int): Result<Pair<List<PlaylistEntry>, String?>?>

    suspend fun getArtistsPage(cursor: String?, limit: Int): Result<Triple<List<ArtistWrapper>?, Any?, String?>>

    suspend fun getGenresPage(cursor: String?, limit: Int): Result<Pair<List<GenreWrapper>, Any?>>

    suspend fun getPlaylistItems(cursor: String?, limit: Int, sortMode: Int): Result<Pair<List<Any?>, String?>>

    suspend fun deletePlaylist(folderId: Long, playlistId: String): Result<Unit>

    suspend fun getAlbumsPage(folderId: Int, cursor: String?, limit: Int): Result<Any?>

    suspend fun getAlbums(folderId: Long, key: String, cursor: String?, limit: Int, sort: Int): Result<Pair<List<Any?>, String?>>

    suspend fun getArtists(folderId: Long, albumId: String, cursor: String?, offset: Int, limit: Int): Result<Pair<AlbumWithSongs, Any?>>

    suspend fun getPlaylistWithSongs(folderId: Long, playlistId: String, limit: Int, offset: Int): Result<Pair<PlaylistWithSongs, String?>?>

    suspend fun getSongsPage(
        playlistId: Long,
        sortKey: String,
        cursor: String?,
        limit: Int,
        sortMode: Int,
        extra: String?
    ): Result<Pair<Any?, String?>>

    suspend fun getStarred(folderId: Long, key: String, cursor: String?, limit: Int): Result<Pair<GenreInfo, String?>>

    suspend fun getRecent(folderId: Long, key: String, cursor: String?, limit: Int): Result<Pair<List<Any?>?, String?>>

    suspend fun getRandom(folderId: Long, key: String, cursor: String?, limit: Int): Result<Pair<List<Any?>, Any?>>

    suspend fun getArtistAlbums(folderId: Long, artistId: String, cursor: String?, limit: Int): Result<Pair<ArtistWithSongs?, Any?>>

    suspend fun isFavorite(folderId: Long, songId: String): Result<Boolean>

    suspend fun addFavorite(folderId: Long, songId: String, position: Long): Result<Unit>

    suspend fun getGenres(folderId: Long, key: String, cursor: String?, limit: Int): Result<Pair<Any?, Any?>>

    suspend fun getGenreSongs(folderId: Long, key: String, cursor: String?, limit: Int): Result<Pair<Any?, String?>>

    suspend fun removeFavorite(folderId: Long, songId: String, position: Long): Result<Unit>

    suspend fun search(query: String, filter: SearchFilter): Result<SearchResult>

    suspend fun renamePlaylist(folderId: Long, playlistId: String, name: String): Result<Unit>

    /**
     * Creates a playlist named [name] on the server and stores its local row.
     */
    suspend fun createPlaylist(name: String, folderId: Long?, description: String?): Result<PlaylistEntity>

    suspend fun addSongsToPlaylist(
        folderId: Long,
        playlistId: String,
        songs: List<*>,
        ids: List<*>
    ): Result<Unit>

    suspend fun removeSongFromPlaylist(
        folderId: Long,
        playlistId: String,
        songId: Long,
        extendId: String,
        name: String,
        sourceId: Long
    ): Result<Unit>

    companion object MediaServiceFactory {
        // Folder types 8, 10 and 15 are served by remote media servers.
        fun createForType(folderId: Long, type: Int): MediaService {
            // Chooses the client from the type number alone. It never looks the folder up or
            // checks whether it is online. Each call reads NetworkClients.client and passes it on.
            val networkClient = NetworkClients.client
            // For example, createForType(5, 15) returns NavidromeMediaService(5, client), while
            // type 3 reaches the else branch and throws IllegalStateException.
            return when (type) {
                8 -> SubsonicApi(folderId, networkClient)
                10 -> EmbyDriveApi(folderId, networkClient)
                15 -> NavidromeMediaService(folderId, networkClient)
                else -> throw IllegalStateException("folderType $type not support")
            }
        }

        fun create(folderId: Long): MediaService {
            // runBlocking holds the calling thread until the suspend folder lookup returns, so
            // create can stay a plain function callable outside coroutines.
            val folder = runBlocking {
                val drive = MediaComponents.drive
                drive.getFolder(folderId)
            }
            // A folder id the lookup does not find yields DriveApiImpl rather than an error.
            if (folder != null) {
                // Only online folders go to a server client. Offline folders of any type, even 8,
                // 10 or 15, get DriveApiImpl.
                if (folder.isOnline) {
                    val networkClient = NetworkClients.client
                    if (folder.type == 8) {
                        return SubsonicApi(folderId, networkClient)
                    } else if (folder.type == 15) {
                        return NavidromeMediaService(folderId, networkClient)
                    } else if (folder.type == 10) {
                        return EmbyDriveApi(folderId, networkClient)
                    } else {
                        // Reached only for an online folder whose type is not 8, 10 or 15. Missing
                        // and offline folders never throw here.
                        throw IllegalStateException("folderType ${folder.type} not support")
                    }
                } else {
                    return DriveApiImpl(folderId)
                }
            } else {
                return DriveApiImpl(folderId)
            }
        }

    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.media.components.MediaComponents
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import kotlinx.coroutines.runBlocking

interface MediaService {

    /**
     * songCount and albumCount are stored separately from the lists, so they may differ from the
     * list sizes.
     */
    data class ArtistInfoAndSongs(
        val albums: List<*>,
        val songs: List<*>,
        val songCount: Int,
        val albumCount: Int,
        val artist: ArtistWrapper
    )

    data class AlbumInfoAndSongs(
        val album: ShowAlbum,
        val songs: List<*>
    )

    data class GenreWrapper(val genre: GenreEntity, val folderId: Long, val extendId: String)

    /**
     * albums and artists are var, so they can be replaced after construction; songs and songCount
     * cannot.
     */
    data class GenreInfoData(
        val songs: List<*> = emptyList<Any>(),
        var albums: List<*> = emptyList<Any>(),
        var artists: List<*> = emptyList<Any>(),
        val songCount: Int = 0
    )

    /**
     * Sort options each implementation offers for its tabs.
     */
    val tabSpec: SortSpec

    suspend fun getRoot():Any

    suspend fun getFolderItems(folderId: Int, path: String?, offset: Int): Any

    suspend fun getPlaylist(playlistId: String?, offset: Int): Any

    suspend fun getPlaylistCount(playlistId: String?, offset: Int): Any

    suspend fun getPlaylistSongs(playlistId: String?, offset: Int): Any

    suspend fun getPlaylistItems(playlistId: String?, offset: Int, limit: Int): Any

    suspend fun getFolder(folderId: Long, keyId: String): Any?

    suspend fun getFolderDetails(folderId: Int, path: String?, offset: Int): Any

    suspend fun getAlbums(folderId: Long, keyId: String, query: String?, offset: Int, maxId: Int): Any

    suspend fun getSongs(folderId: Long, keyId: String, offset: Int, maxId: Int): Any

    suspend fun getSongsPage(
        folderId: Long,
        keyId: String,
        query: String?,
        maxBitrate: Int,
        maxSize: Int,
        dbKey: String?
    ): Any

    suspend fun getArtists(folderId: Long, keyId: String, query: String?, offset: Int, maxId: Int): Any

    suspend fun getStarred(folderId: Long, keyId: String, query: String?, offset: Int): Any

    suspend fun getRecent(folderId: Long, keyId: String, query: String?, offset: Int): Any

    suspend fun getRandom(folderId: Long, keyId: String, query: String?, offset: Int): Any

    suspend fun getArtistAlbums(folderId: Long, keyId: String, artistId: String?, offset: Int): Any

    suspend fun getArtistInfo(folderId: Long, keyId: String): Any

    suspend fun getArtistSongs(folderId: Long, keyId: String, size: Long): Any

    suspend fun getGenres(folderId: Long, keyId: String, query: String?, offset: Int): Any

    suspend fun getGenreSongs(folderId: Long, keyId: String, query: String?, offset: Int): Any

    suspend fun getAlbumInfo(folderId: Long, keyId: String, index: Long): Any

    suspend fun updateSortOption(keyId: String, filter: SearchFilter): Any

    suspend fun getSongById(folderId: Long, keyId: String, id: String): Any?

    suspend fun getSongByPath(id: String, folderId: Long?, keyId: String?): Any?

    suspend fun syncLibrary(
        folderId: Long,
        userId: String,
        albums: List<*>,
        songs: List<*>
    ): Any

    suspend fun getSongStream(
        folderId: Long,
        userId: String,
        id: Long,
        path: String,
        timeOffset: String,
        songSize: Long
    ): Any

    companion object MediaServiceFactory {
        // Folder types 8, 10 and 15 are served by remote media servers.
        fun createForType(folderId: Long, type: Int): MediaService {
            // Every remote implementation gets the same shared client from NetworkClients.
            val networkClient = NetworkClients.client
            return when (type) {
                8 -> SubsonicApi(folderId, networkClient)
                10 -> EmbyDriveApi(folderId, networkClient)
                15 -> NavidromeMediaService(folderId, networkClient)
                else -> throw IllegalStateException("folderType $type not support")
            }
        }

        fun create(folderId: Long): MediaService {
            // runBlocking blocks the calling thread until the folder lookup finishes, so this
            // factory must not be called from a thread that may not block, such as the main
            // thread.
            val folder = runBlocking {
                val drive = MediaComponents.drive
                drive.getFolder(folderId)
            }
            // A folder id with no stored folder falls back to the local implementation instead of
            // failing.
            if (folder != null) {
                // Only remote folders are matched against the type codes; a non-remote folder
                // always gets DriveApiImpl whatever its type.
                if (folder.isRemote) {
                    val networkClient = NetworkClients.client
                    // Same type-to-class mapping as createForType; keep the two in step when a
                    // type is added.
                    if (folder.type == 8) {
                        return SubsonicApi(folderId, networkClient)
                    } else if (folder.type == 15) {
                        return NavidromeMediaService(folderId, networkClient)
                    } else if (folder.type == 10) {
                        return EmbyDriveApi(folderId, networkClient)
                    } else {
                        // An unknown remote type throws rather than falling back, unlike a missing
                        // or non-remote folder.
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

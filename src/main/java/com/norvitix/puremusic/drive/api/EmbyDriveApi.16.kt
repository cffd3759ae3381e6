package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.ArtistItem
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.EmbyGenreItem
import com.norvitix.puremusic.drive.model.JellyfinSearchResponse
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    private val tokenProvider: EmbyEngine = EmbyEngine(folderId, httpClient)

    /**
     * The base URL is read once at construction, while the search reads it again on every call.
     */
    private val serverUrl: String = tokenProvider.getBaseUrl()

    private companion object {
        private const val LIST_FIELDS: String = "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio,ChildCount,DateCreated"
        private const val DEFAULT_PAGE_SIZE: Int = 50
    }

    override suspend fun updateSortOption(searchTerm: String, filter: SearchFilter): Result<SearchResult> {
        try {
            val auth = tokenProvider.prepare()
            val requestUrl = URLBuilder("${tokenProvider.getBaseUrl()}/emby/Users/${auth.userId}/Items")
            when (filter) {
                SearchFilter.ALBUMS -> requestUrl.parameters.append("IncludeItemTypes", "MusicAlbum")
                SearchFilter.ARTISTS -> requestUrl.parameters.append("IncludeItemTypes", "MusicArtist")
                SearchFilter.SONGS -> requestUrl.parameters.append("IncludeItemTypes", "Audio")
                SearchFilter.PLAYLISTS -> requestUrl.parameters.append("IncludeItemTypes", "Playlist")
                else -> requestUrl.parameters.append("IncludeItemTypes", "Audio,MusicGenre,MusicAlbum,MusicArtist,Playlist")
            }
            requestUrl.parameters.append("Fields", LIST_FIELDS)
            requestUrl.parameters.append("ImageTypeLimit", "1")
            requestUrl.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
            requestUrl.parameters.append("Recursive", "true")
            
            // Results are always sorted by SortName ascending and only the first page is
            // requested, starting at index 0 with up to DEFAULT_PAGE_SIZE (50) items.
            val (defaultField, defaultOrder) = "SortName" to "Ascending"
            requestUrl.parameters.append("StartIndex", 0.toString())
            requestUrl.parameters.append("Limit", DEFAULT_PAGE_SIZE.toString())
            requestUrl.parameters.append("SortOrder", defaultOrder)
            requestUrl.parameters.append("SortBy", defaultField)
            requestUrl.parameters.append("SearchTerm", searchTerm)
            // The auth header is built from the same auth value that supplied the userId in the
            // path, so both come from a single prepare() call.
            val response = httpClient.prepareGet(requestUrl.build()) {
                header("Authorization", tokenProvider.buildAuthHeader(auth))
            }.execute()

            // Any status outside 2xx becomes a failed Result carrying the numeric code, and the
            // body is never read in that case.
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))

            val payload = response.body<JellyfinSearchResponse>()
            // A null or empty item list yields a result whose six lists are all empty, rather than
            // a failure.
            if (payload.items.isNullOrEmpty()) return Result.success(SearchResult(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()))

            val outSongList = mutableListOf<SongDetail>()
            val outAlbumList = mutableListOf<Any>()
            val outArtistList = mutableListOf<ArtistListItem>()
            val outPlaylistList = mutableListOf<PlaylistWrapper>()
            val outGenreList = mutableListOf<MediaService.GenreWrapper>()

            // Items whose type matches none of the cases below are dropped without notice.
            for (rawItem in payload.items) {
                when (rawItem) {
                    is SongItem -> outSongList.add(rawItem.toSongBundle())
                    is AlbumItem -> outAlbumList.add(rawItem.toAlbum())
                    is ArtistItem -> outArtistList.add(ArtistListItem(rawItem.toArtistInfo(), null, null))
                    is PlayListItem -> {
                        val plEntity = rawItem.toPlaylistEntity()
                        // The preview URL is built only when the playlist has a primary image tag;
                        // otherwise it stays null.
                        val previewUrl = rawItem.imageTags?.primary?.let { tag -> "$serverUrl/Items/${rawItem.id}/Images/Primary?tag=$tag" }
                        outPlaylistList.add(PlaylistWrapper(plEntity, rawItem.childCount, previewUrl))
                    }
                    is EmbyGenreItem -> {
                        // Genre ids are derived from the name alone, so two genres with the same
                        // name map to the same id, and the id stays the same across searches.
                        val gEntity = GenreEntity(id = IdHasher.hashToLong(rawItem.name), name = rawItem.name, updateTime = "")
                        outGenreList.add(MediaService.GenreWrapper(gEntity, folderId, rawItem.extendId))
                    }
                    else -> {}
                }
            }
            return Result.success(SearchResult(outSongList, outAlbumList, outArtistList, outPlaylistList, outGenreList, emptyList()))
        } catch (err: Exception) {
            return Result.failure(err)
        }
    }

    private suspend fun loadFolders(): List<DriveData> {
        val auth = tokenProvider.prepare()
        val queryUrl = URLBuilder("$serverUrl/emby/Users/${auth.userId}/Items")
        val riposte = httpClient.prepareGet(queryUrl.build()) {
            header("Authorization", tokenProvider.buildAuthHeader(auth))
        }.execute()
        // Unlike the search, this throws on a non-2xx status instead of returning a Result.
        if (riposte.status.value !in 200..299) {
            throw DriveHttpException(riposte.status.value)
        }
        val bodyPayload = riposte.body<EmbyFoldersResponse>()
        if (bodyPayload.items.isNullOrEmpty()) {
            return emptyList()
        }
        // The item's path becomes the DriveData name and its fileId becomes the DriveData path.
        return bodyPayload.items.map { item ->
            DriveData(
                name = item.path,
                path = item.fileId,
                driveId = item.driveId
            )
        }
    }
}

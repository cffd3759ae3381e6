package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.db.model.Album

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet

class EmbyDriveApi(
    private val serverUrl: String,
    private val client: HttpClient,
    private val tokenProvider: EmbyEngine
) : MediaService {

    // Fields requested when loading a single song item
    private val songFields =
        "PrimaryImageAspectRatio,SortName,DateCreated,Genres,SortName,MediaSourceCount,ParentId,UserDataLastPlayedDate,TotalBitrate,AudioInfo"

    // Fields requested when loading album pages
    private val albumFields =
        "PrimaryImageAspectRatio,SortName,DateCreated,Genres,SortName,MediaSourceCount,ParentId,UserDataLastPlayedDate,TotalBitrate,AudioInfo"

    private fun toAlbum(album: AlbumItem): Album {
        return Album(
            id = album.id.hashCode().toLong(),
            path = null,
            name = album.name ?: "",
            artistName = album.artists?.joinToString(" & "),
            artistId = 0L,
            artistAlbumCount = 0,
            year = album.productionYear ?: 0,
            lastUpdateTime = 0L,
            dateAdded = 0L,
            songCount = album.childCount ?: 0,
            songDuration = 0,
            coverUri = album.id,
            isFavorite = album.userData?.isFavorite == true,
        )
    }

    private suspend fun loadAlbumPage(
        genresId: String,
        cursor: String?,
        pageSize: Int
    ): Result<Triple<List<Album>, Int, String?>> =
        try {
            val auth = tokenProvider.prepare()
            // A missing or non-numeric cursor starts from the first item.
            val startIndex = cursor?.toIntOrNull() ?: 0
            val httpResponse =
                client.prepareGet(tokenProvider.getBaseUrl() + "/emby/Users/${auth.userId}/Items") {
                    parameter("IncludeItemTypes", "MusicAlbum")
                    parameter("Fields", albumFields)
                    parameter("ImageTypeLimit", "1")
                    parameter("EnableImageTypes", "Primary,Backdrop,Thumb")
                    parameter("Recursive", true)
                    parameter("StartIndex", startIndex)
                    parameter("Limit", pageSize)
                    parameter("GenreIds", genresId)
                    parameter("SortOrder", "Descending")
                    parameter("SortBy", "ProductionYear")
                    header("Authorization", tokenProvider.buildAuthHeader(auth))
                }.execute()

            val status = httpResponse.status
            // Any non-2xx status becomes a DriveHttpException carrying the code, before the body
            // is parsed.
            if (status.value !in 200..299) {
                return Result.failure(DriveHttpException(status.value))
            }

            val result = httpResponse.body<EmbyAlbumsResponse>()
            val albums = result.items
            if (albums != null && albums.isNotEmpty()) {
                val newList = albums.map { toAlbum(it) }
                // A short page means the server has no more items; a full page always yields a
                // next cursor, so a total that is an exact multiple of pageSize costs one extra
                // request that returns empty.
                val nextCursor = if (albums.size < pageSize) {
                    null
                } else {
                    // cursor of offset
                    val nextOffset = if (cursor == null) pageSize else cursor.toInt() + pageSize
                    nextOffset.toString()
                }
                Result.success(
                    Triple(
                        newList,
                        result.totalRecordCount,
                        nextCursor
                    )
                )
            } else {
                // An empty or null item list reports a total of 0 and no cursor, ending paging
                // whatever totalRecordCount the server sent.
                Result.success(Triple(emptyList(), 0, null))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }

    override suspend fun getArtistInfo(artistId: Long, coverUri: String): Result<Boolean> {
        return try {
            val auth = tokenProvider.prepare()
            val httpResponse =
                client.prepareGet(tokenProvider.getBaseUrl() + "/emby/Users/${auth.userId}/Items/${coverUri}") {
                    parameter("IncludeItemTypes", "Audio")
                    parameter("Fields", songFields)
                    parameter("ImageTypeLimit", "1")
                    parameter("EnableImageTypes", "Primary")
                    parameter("Recursive", true)
                    header("Authorization", tokenProvider.buildAuthHeader(auth))
                }.execute()

            val status = httpResponse.status
            if (status.value !in 200..299) {
                return Result.failure(DriveHttpException(status.value))
            }

            val body = httpResponse.body<SongItem>()
            // A missing userData or isFavorite counts as not favourite.
            Result.success(body.userData?.isFavorite == true)

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

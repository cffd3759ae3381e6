package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val serverUrl: String,
    private val deviceId: String,
    private val httpClient: HttpClient,
    private val timeoutMillis: Long,
    private val tokenProvider: EmbyEngine,
    private val fields: String,
) : MediaService {

    private suspend fun fetchAlbumPage(
        artistId: String,
        cursor: String?,
        pageSize: Int,
    ): Result<Triple<List<Album>, Int, String?>> {
        // Network, parsing and token errors are returned as a failed Result rather than thrown.
        return try {
            val ctx = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl()}/emby/Users/${ctx.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "MusicAlbum")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                // A missing or non-numeric cursor starts from offset 0.
                val offset = cursor?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "$offset")
                parameters.append("Limit", "$pageSize")
                parameters.append("AlbumArtistIds", artistId)
                parameters.append("SortOrder", "Descending")
                parameters.append("SortBy", "ProductionYear")
            }.build()

            val response = httpClient.prepareGet(url) {
                header("Authorization", tokenProvider.buildAuthHeader(ctx))
            }.execute()
            // Any status outside 2xx becomes a DriveHttpException carrying the code, before the
            // body is read.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val body: EmbyAlbumsResponse = response.body()
            val items = body.items
            // An empty or missing item list ends paging with a total of 0, whatever totalCount the
            // server reported.
            if (items.isNullOrEmpty()) {
                return Result.success(Triple(emptyList(), 0, null))
            }
            val albums = items.map(::toAlbum)
            // A short page means there is nothing more to fetch.
            val nextOffset = when {
                // A full page yields the next offset as a string. For example, cursor "40" with
                // pageSize 20 gives "60", and no cursor gives "20". A page exactly filling the
                // last slot still gets a cursor, so the next fetch comes back empty.
                items.size < pageSize -> null
                cursor == null -> pageSize
                else -> cursor.toInt() + pageSize
            }?.toString()
            Result.success(Triple(albums, body.totalCount, nextOffset))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

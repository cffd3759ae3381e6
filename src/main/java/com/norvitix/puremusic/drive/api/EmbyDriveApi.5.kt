package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyTokenProvider
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.model.PlaylistEntry
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder

// Drive API backed by an Emby server: paged song listing for a parent item and item deletion.
class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyTokenProvider,
    private val serverUrl: String,
    private val fields: String,
    private val deviceId: String,
) : DriveApi {

    private suspend fun fetchSongs(
        serverId: Long,
        parentId: String,
        pageToken: String?,
        pageSize: Int,
        sortType: Int,
    ): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            val token = tokenProvider.prepare()
            // The listing path uses the provider's base URL and user id from the prepared token,
            // whereas item deletion below builds its URL from serverUrl.
            val url = URLBuilder(tokenProvider.getBaseUrl() + "/emby/Users/" + token.userId + "/Items")
            url.parameters.append("IncludeItemTypes", "Audio")
            url.parameters.append("Fields", fields)
            url.parameters.append("ImageTypeLimit", "1")
            url.parameters.append("EnableImageTypes", "Primary,Backdrop")
            url.parameters.append("Recursive", "true")
            // The page token is the start index of the page; a missing or non-numeric token starts at 0.
            url.parameters.append("StartIndex", (pageToken?.toIntOrNull() ?: 0).toString())
            url.parameters.append("Limit", pageSize.toString())
            url.parameters.append("ParentId", parentId)
            // Unlisted sort types, including 2, 4, 6, 8 and 10, fall back to name order ascending.
            val (sortBy, sortOrder) = when (sortType) {
                0 -> "SortName" to "Ascending"
                1 -> "ProductionYear,SortName" to "Ascending"
                3 -> "DateCreated,SortName" to "Descending"
                5 -> "DateCreated,SortName" to "Ascending"
                7 -> "ListItemOrder" to "Ascending"
                9 -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                11 -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                12 -> "IndexNumber" to "Ascending"
                else -> "SortName" to "Ascending"
            }
            url.parameters.append("SortOrder", sortOrder)
            url.parameters.append("SortBy", sortBy)
            // The Authorization header is built from the same token that supplied the user id, so
            // both refer to one prepared session.
            val response = httpClient.get(url.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            }
            // Only 2xx responses are parsed; any other status becomes a DriveHttpException
            // carrying the code, without reading the body.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            response.body<JellyfinSongListResponse>().let {
                val items = it.items
                if (!items.isNullOrEmpty()) {
                    val entries = items.map { songItem ->
                        val detail = toSongBundle(songItem)
                        PlaylistEntry(
                            song = detail,
                            songId = detail.song.id,
                            serverId = detail.song.sourceId,
                            artistNames = detail.artistNames,
                            lastPlayTime = timeoutMillis,
                            itemId = songItem.playlistItemId.orEmpty()
                        )
                    }
                    // A short page means there is no further page.
                    val nextPageToken =
                        if (items.size < pageSize) null else ((pageToken?.toInt() ?: 0) + pageSize).toString()
                    Result.success(entries to nextPageToken)
                } else {
                    // A null or empty item list ends paging with no token, even when the page was
                    // requested past the end.
                    Result.success(emptyList<PlaylistEntry>() to null)
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getFolder(
        id: Long,
        ids: String
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        // The ids string is passed through unchanged as the Ids query value; the id argument is
        // not used in the request.
        val url = URLBuilder("$serverUrl/emby/Items/Delete")
        url.parameters.append("Ids", ids)
        val response = httpClient.post(url.build()) {
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
        }
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

}

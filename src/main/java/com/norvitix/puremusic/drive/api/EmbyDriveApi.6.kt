package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.PlayListItem
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class EmbyDriveApi(
    private val embyClient: HttpClient,
    private val embyTokenManager: EmbyEngine,
    private val baseUrl: String,
    private val userId: String,
    private val apiVersion: String,
    private val deviceId: String,
    private val timeoutMillis: Long
) : MediaService {

    // Renames the Emby item with the given id by posting its new name and sort name.
    override suspend fun getSongById(
        libraryId: Long,
        songId: String,
        songName: String
    ): Result<Unit> = try {
        val deviceInfo = embyTokenManager.prepare()
        // The user id comes from the prepared device info, not from the constructor's userId, so
        // the path follows whichever account prepare() resolved.
        val response = embyClient.post(URLBuilder("${baseUrl}/emby/Users/${deviceInfo.userId}/Items/${songId}").build()) {
            header(HttpHeaders.Authorization, embyTokenManager.buildAuthHeader(deviceInfo))
            // Both keys get the same value, so the displayed name and the sort order change
            // together.
            setBody(
                Json.encodeToString(
                    mapOf(
                        "ForcedSortName" to songName,
                        "Name" to songName
                    )
                )
            )
            contentType(ContentType.Application.Json)
        }
        // Only 2xx counts as success; any other status, including redirects left unfollowed,
        // becomes a DriveHttpException carrying the numeric code.
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        // Any exception thrown by prepare(), the request or body decoding becomes a failed Result,
        // so callers never see a throw; this also swallows coroutine cancellation.
        Result.failure(e)
    }

    // Creates an Emby playlist with the given name and maps the returned item to a playlist record.
    override suspend fun getSongByPath(
        path: String,
        libraryId: Long?,
        displayName: String?
    ): Result<PlaylistEntity> = try {
        val deviceInfo = embyTokenManager.prepare()
        // The playlist name is URL-encoded so spaces, ampersands or question marks in it cannot
        // break the query string; the user id is inserted unencoded.
        val response = embyClient.post(URLBuilder("${baseUrl}/emby/Playlists?Name=${path.encodeURLParameter()}&UserId=${deviceInfo.userId}").build()) {
            header(HttpHeaders.Authorization, embyTokenManager.buildAuthHeader(deviceInfo))
        }
        if (response.status.value in 200..299) {
            val item: PlayListItem = response.body()
            Result.success(toPlaylistEntity(item))
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

}

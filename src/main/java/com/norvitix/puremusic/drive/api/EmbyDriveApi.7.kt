package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.EmbyAddSongToPlaylistRequest
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import kotlinx.serialization.json.Json

// Emby drive API: the requests that add songs to a playlist and remove entries from it,
// with their shared auth and error handling.
class EmbyDriveApi(
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val deviceId: String,
    private val fields: String,
    private val timeoutMillis: Long
) : MediaService {

    // ---------------------------------------------------------------------------
    //  Playlist operations
    // ---------------------------------------------------------------------------

    override suspend fun syncLibrary(
        libraryId: Long,
        playlistId: String,
        songs: List<SongItem>,
        ids: List<String>
    ): Result<Unit> = try {
        // The same token supplies both the Authorization header and the userId in the body, so it
        // is fetched once per call.
        val token = tokenProvider.prepare()
        // Item ids are sent as one comma-joined string; an empty list sends an empty string.
        val idsCsv = ids.joinToString(",")
        val request = HttpRequestBuilder()
        request.url(URLBuilder(serverUrl + "/emby/Playlists/" + playlistId + "/Items").build())
        request.header("Authorization", tokenProvider.buildAuthHeader(token))
        val body = EmbyAddSongToPlaylistRequest(idsCsv, true, token.userId())
        request.setBody(Json.encodeToString(EmbyAddSongToPlaylistRequest.serializer(), body))
        request.contentType(ContentType.Application.Json)
        request.method = HttpMethod.Post
        val response = HttpStatement(request, httpClient).execute()
        // Only 2xx counts as success; any other status becomes DriveHttpException carrying the
        // numeric code.
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        // Any thrown exception, including network failures, becomes a failed Result instead of
        // propagating to the caller.
        Result.failure(e)
    }

    /**
     * Despite its name, this removes entries from the playlist; only playlistId and songPath are
     * used.
     */
    override suspend fun getSongStream(
        libraryId: Long,
        playlistId: String,
        songId: Long,
        songName: String,
        songPath: String,
        index: Long
    ): Result<Unit> = try {
        val token = tokenProvider.prepare()
        // songPath is appended raw as the EntryIds query value, so it must already be an Emby
        // playlist entry id (comma-separated for several), not a file path, and is not URL-encoded
        // here.
        val songUrl = serverUrl + "/emby/Playlists/" + playlistId + "/Items/Delete?EntryIds=" + songPath
        val request = HttpRequestBuilder()
        request.url(URLBuilder(songUrl).build())
        request.header("Authorization", tokenProvider.buildAuthHeader(token))
        request.method = HttpMethod.Post
        val response = HttpStatement(request, httpClient).execute()
        if (response.status.value in 200..299) {
            Result.success(Unit)
        } else {
            Result.failure(DriveHttpException(response.status.value))
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

}

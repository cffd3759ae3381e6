package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import kotlinx.serialization.json.Json

// Playlist calls against a Subsonic server: each builds the request URL from
// the stored server token, sends it and maps the reply to a Result.
class SubsonicApi(
    private val httpClient: HttpClient,
    private val folderId: Long,
) : MediaService {

    override suspend fun getSongById(
        id: Long,
        playlistId: String,
        name: String
    ): Result<Unit> {
        // Each call rereads the root and decodes its stored token, so a changed server address or
        // credentials takes effect on the next request.
        val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
        val auth = Json.decodeFromString<WebDAVToken>(folder.g())
        val baseUrl = SubsonicEngine.normalizeServerUrl(auth.a())
        val authQuery = SubsonicSigner.buildAuthQuery(auth)

        // Only the name is URL-encoded; playlistId goes into the query as given, and authQuery is
        // appended unchanged as already-built query text.
        val u = "$baseUrl/rest/updatePlaylist?playlistId=$playlistId&name=${name.encodeURLParameter()}&$authQuery"
        // Network, HTTP and parsing exceptions are all returned as Result.failure rather than
        // thrown.
        return try {
            val response = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }.execute()
            val code = response.status.value
            // A non-2xx status fails before the body is read, so a non-JSON error page never
            // reaches deserialization.
            if (code !in 200..299) return Result.failure(DriveHttpException(code))
            val resp = response.body<PlaylistResponse>()
            val error = resp.a()
            // A reply with no status object, or with status "ok", counts as success; any other
            // status becomes a failure carrying that status text as its message.
            if (error == null || error.a() == "ok") {
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException(error.a()))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getFolder(
        id: Long,
        playlistId: String
    ): Result<Unit> {
        val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
        val auth = Json.decodeFromString<WebDAVToken>(folder.g())
        val baseUrl = SubsonicEngine.normalizeServerUrl(auth.a())
        val authQuery = SubsonicSigner.buildAuthQuery(auth)

        // Deleting uses the "id" parameter, unlike updatePlaylist's "playlistId".
        val u = "$baseUrl/rest/deletePlaylist?id=$playlistId&$authQuery"
        return try {
            val response = httpClient.prepareGet {
                url(u)
                method = HttpMethod.Get
            }.execute()
            val code = response.status.value
            if (code !in 200..299) return Result.failure(DriveHttpException(code))
            // The delete reply is read with the create-playlist response type; only its status
            // object is checked.
            val resp = response.body<CreatePlaylistResponse>()
            val error = resp.a()
            if (error == null || error.a() == "ok") {
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException(error.a()))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

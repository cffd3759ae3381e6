package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.Json

// Subsonic API client. This part holds the playlist update call, which sends the
// update request for a playlist and reads back the Subsonic status.
class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    // HTTP 状态码非 2xx 也映射为 [DriveHttpException]
    override suspend fun syncLibrary(
        libraryId: Long,
        playlistId: String,
        oldAudios: List<Song>,
        newAudios: List<String>
    ): Result<Unit> {
        val folder = getRoot()
            ?: return Result.failure(Exception("folder not found $folderId"))

        val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val baseUrl = SubsonicEngine.normalizeServerUrl(token.serverUrl)
        // Each new song becomes its own songId parameter, joined with "&"; oldAudios are never
        // sent, and an empty list leaves a bare "&" in the URL.
        val songIds = newAudios.joinToString("&") { describeSongToAdd(it) }
        // The auth query is rebuilt from the token on every call and appended after the song ids.
        val url = "$baseUrl/rest/updatePlaylist?playlistId=${playlistId}&$songIds&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val httpResponse = httpClient.get(url)
            if (httpResponse.status.value !in 200..299) {
                return Result.failure(DriveHttpException(httpResponse.status.value))
            }
            val response = httpResponse.body<PlaylistResponse>()
            when (val subsonicResponse = response.subsonicResponse) {
                null -> {
                    Result.failure(IllegalStateException("add songs to playlist failed subsonicResponse null"))
                }
                else -> {
                    // A well-formed body can still report failure, so only status "ok" counts as
                    // success; any other status text becomes the error message.
                    if (subsonicResponse.status == "ok") {
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                }
            }
        } catch (e: Exception) {
            // Network, JSON and parsing errors are all returned as failures rather than thrown.
            Result.failure(e)
        }
    }

    // Query parameter for one song, taken from the last path segment of its id.
    private fun describeSongToAdd(song: String): String {
        // With no "/" lastIndexOf gives -1, so the whole id is used; "a/b/123" gives "songId=123",
        // and a trailing "/" gives an empty songId.
        return "songId=${song.substring(song.lastIndexOf("/") + 1)}"
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    companion object

    override suspend fun getSongStream(
        playlistId: Long,
        folderKey: String,
        itemId: Long,
        songExtendId: String,
        songKey: String,
        folderId: Long
    ): Result<Unit> {
        return try {
            val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString(WebDAVToken.serializer(), folder.token)
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.url)

            // Only the first page of up to 1000 songs is searched; a song placed later in the
            // playlist is reported as not found.
            val queryResult = getSongsPage(playlistId, folderKey, null, 1000, -1, null)
            if (queryResult.isFailure) {
                return Result.failure(
                    queryResult.exceptionOrNull()
                        ?: Exception("delete playlist song failed queryPlaylistSongs failed")
                )
            }
            val songs = queryResult.getOrNull()?.first

            // Subsonic removes playlist entries by their position in the playlist
            val subsonicSongId = songs?.mapIndexed { itemId, driveSong ->
                if (driveSong.songInfo?.song?.extendId == songExtendId) {
                    // The lambda's itemId is the list index and shadows the itemId parameter; the
                    // first match wins when the same song appears twice.
                    itemId.toString()
                } else {
                    null
                }
            }?.firstNotNullOfOrNull { it } ?: return Result.failure(IllegalStateException("PlaylistItemId not found"))

            // songIndexToRemove is the zero-based position found above, so the playlist must not
            // change between the listing and this request or a different entry is removed.
            val url = "$baseUrl/rest/updatePlaylist?playlistId=$playlistId&songIndexToRemove=$subsonicSongId&${
                SubsonicSigner.buildAuthQuery(token)
            }"
            val response = httpClient.request {
                url(url)
                method = HttpMethod.Get
            }
            // A non-2xx status fails before the body is parsed, because an error page may not
            // decode as PlaylistResponse.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val playlistResPonse = response.body<PlaylistResponse>()
            return playlistResPonse.subsonicResponse?.let {
                // Subsonic can answer HTTP 200 with a failed status in the body, so success needs
                // status "ok".
                if (it.status == "ok") {
                    Result.success(Unit)
                } else {
                    Result.failure(IllegalStateException(it.status))
                }
            } ?: Result.failure(IllegalStateException("delete playlist song failed subsonicResponse null"))

        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

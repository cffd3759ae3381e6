package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.HashIdGenerator
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLParameter
import kotlin.time.Clock

class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder
) : DriveApi {

    /**
     * Both must be assigned before any request method runs, or reading them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseUrl: String
    private lateinit var token: WebDAVToken

    // On success the server's status string is returned
    private suspend fun unstarSong(songRemoteId: String): Result<String> {
        // The song id goes into the query without URL encoding, while the name in getDownloadLink
        // is encoded.
        val url = "$baseUrl/rest/unstar?id=$songRemoteId&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val statement: HttpStatement = client.prepareRequest {
                url(url)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            // Only 2xx codes get their body parsed; any other code becomes a DriveHttpException
            // carrying the numeric status.
            if (response.status.value in 200..299) {
                val body: PlaylistResponse = response.body()
                if (body.subsonicResponse != null) {
                    if (body.subsonicResponse.status == "ok") {
                        return Result.success(body.subsonicResponse.status)
                    } else {
                        // The server answered but reported a non-"ok" status, and that status
                        // string becomes the failure message.
                        return Result.failure(IllegalStateException(body.subsonicResponse.status))
                    }
                }
                // A 2xx reply without a subsonic-response envelope is treated as success with an
                // empty status string, unlike the "ok" path.
                return Result.success("")
            }
            Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getDownloadLink(fileId: String): Result<DriveApi.PlaylistCreateResult> {
        val url =
            "$baseUrl/rest/createPlaylist?name=${fileId.encodeURLParameter()}&${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val statement: HttpStatement = client.prepareRequest {
                url(url)
                method = HttpMethod.Get
            }
            val response = statement.execute()
            if (response.status.value in 200..299) {
                val body: CreatePlaylistResponse = response.body()
                if (body.subsonicResponse != null) {
                    if (body.subsonicResponse.status == "ok") {
                        val playlistId = body.subsonicResponse.playlist?.id
                        // Without a playlist id from the server, the current time serves as local id
                        val id = if (playlistId != null) HashIdGenerator.buildHashId(baseUrl , folder.id, playlistId) else Clock.System.now().toEpochMilliseconds()
                        return Result.success(
                            DriveApi.PlaylistCreateResult(
                                playlistId ?: "",
                                id
                            )
                        )
                    } else {
                        return Result.failure(IllegalStateException(body.subsonicResponse.status))
                    }
                }
                // A 2xx reply without a subsonic-response envelope still counts as success, with
                // an empty remote id and a time-based local id.
                return Result.success(DriveApi.PlaylistCreateResult("", Clock.System.now().toEpochMilliseconds()))
            }
            Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun createPlaylist(
        name: String,
        songId: String
    ): Result<DriveApi.PlaylistCreateResult> {
        return createPlaylistRaw(name, songId)
    }
}

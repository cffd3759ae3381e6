package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.DriveResult
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.util.HashIdGenerator
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess

class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    config: EmbyConfig,
) : DriveLoader {
    private var playSessionId: String? = null

    private val baseUrl: String = "${folder.protocol.scheme}://${folder.host}:${folder.port}${folder.basePath.orEmpty()}"
    /**
     * The folder id doubles as the device id, so each configured folder shows up as its own device
     * in the server's auth header.
     */
    private val deviceId: String = folder.id
    private val deviceName: String = "PureMusic"

    /**
     * Failures, including a non-2xx status as DriveHttpException, come back as Result.failure
     * instead of being thrown.
     */
    override suspend fun createPlaylist(name: String): Result<DriveResult.PlaylistCreateResult> = try {
        val token = prepare()
        // Encoding the name stops spaces or '&' in a user-chosen name from splitting the query
        // string.
        val urlBuilder = URLBuilder("$baseUrl/emby/Playlists?Name=${name.encodeURLParameter()}&UserId=${token.userId}")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
        }
        if (!response.status.isSuccess()) throw DriveHttpException(response.status.value)
        val item: PlayListItem = response.body()
        Result.success(
            DriveResult.PlaylistCreateResult(
                serverId = item.id,
                localPlaylistId = HashIdGenerator.buildHashId(baseUrl, folder.id, item.id),
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun removeSongFromPlaylist(songId: String, playlistId: String): Result<String> = try {
        val token = prepare()
        // Only the playlist name is URL-encoded here; playlistId and songId go into the path and
        // query as they are, so an id with '&' or '/' would change the request.
        val urlBuilder = URLBuilder("$baseUrl/emby/Playlists/$playlistId/Items?Ids=$songId&UserId=${token.userId}")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
        }
        if (response.status.isSuccess()) Result.success("") else throw DriveHttpException(response.status.value)
    } catch (e: Exception) {
        Result.failure(e)
    }

    override suspend fun deleteItem(id: String): Result<String> = try {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Items/Delete?Ids=$id")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
        }
        if (response.status.isSuccess()) Result.success("") else throw DriveHttpException(response.status.value)
    } catch (e: Exception) {
        Result.failure(e)
    }
}

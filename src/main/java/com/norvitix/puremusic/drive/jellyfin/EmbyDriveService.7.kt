package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.JellyfinCreatePlayListRequest
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.HashIdGenerator
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.serialization.json.Json

// Requests that remove an item from the favourites and that create a playlist on the Jellyfin server.
class EmbyDriveService(
    private var folder: Folder,
    httpClient: HttpClient,
    private val token: WebDAVToken
) : DriveLoader {
    /**
     * Read by both requests without a check, so reading it before it is assigned throws; the catch
     * blocks turn that into a failed Result.
     */
    private lateinit var baseUrl: String
    private var libraryId: String? = null
    override suspend fun deleteFile(itemId: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.post {
                url("$baseUrl/Users/${token.userId}/FavoriteItems/$itemId/Delete")

                // The headers are taken from a freshly fetched token.
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { header(it.key, it.value) }
            }

            // Any 2xx counts as success, and the response body is ignored, so an empty body still
            // succeeds.
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                // Only the numeric status is kept; the server's error body is dropped.
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network and serialization errors come back as a failed Result instead of being
            // thrown to the caller.
            Result.failure(e)
        }
    }

    override suspend fun createPlaylist(name: String): Result<DriveApi.PlaylistCreateResult> {
        return try {
            val token = prepare()
            val response = client.post {
                url("$baseUrl/Playlists")
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { header(it.key, it.value) }
                // The body is a JSON string encoded by hand, so this content type has to be set
                // explicitly.
                contentType(ContentType.Application.Json)
                setBody(
                    Json.encodeToString(
                        JellyfinCreatePlayListRequest.serializer(),
                        JellyfinCreatePlayListRequest(
                            isPublic = false,
                            name = name,
                            userId = token.userId
                        )
                    )
                )
            }

            if (response.status.value in 200..299) {
                // The body is decoded only after a 2xx; a decoding failure is returned by the
                // catch below.
                val playlist = response.body<PlayListItem>()
                // The server URL and folder id are part of the hash, so the same playlist id from
                // another server or folder gives a different hash id.
                val playlistHashId = HashIdGenerator.buildHashId(baseUrl, folder.id, playlist.id)
                Result.success(DriveApi.PlaylistCreateResult(playlist.id, playlistHashId))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private val client = httpClient
}

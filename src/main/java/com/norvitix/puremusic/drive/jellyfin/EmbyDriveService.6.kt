package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.util.PlatformUtils

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder

import kotlinx.serialization.json.Json

class EmbyDriveService(
    private val client: HttpClient,
    private var folder: Folder,
    private val folderStore: FolderRepository,
    private var baseUrl: String,
    private val token: WebDAVToken,
    private var cachedToken: WebDAVToken? = null,
    private val username: String? = null,
    private var libraryId: String? = null,
) : DriveLoader {

    // Lists the playlists the user has marked as favourite.
    private suspend fun fetchSongList(): List<*> {
        val t = prepare()
        val url = URLBuilder("$baseUrl/Users/${t.userId}/Items").apply {
            parameters.append("IncludeItemTypes", "Playlist")
            parameters.append("Fields", "PrimaryImageAspectRatio,SortName,CanDelete")
            parameters.append("StartIndex", "0")
            // The query asks for favourite playlists starting at index 0, capped at 500, searched
            // recursively.
            parameters.append("Limit", "500")
            parameters.append("Recursive", "true")
            parameters.append("Filters", "IsFavorite")
        }.build()
        val response = client.get {
            url(url)
            DriveHeaders.forFolder(folder).forEach { (key, value) -> header(key, value) }
            method = HttpMethod.Get
        }
        // Any status outside 2xx becomes a DriveHttpException carrying the status code.
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        return response.body<JellyfinSongListResponse>().items
    }

    // Logs in once and stores the new token in the folder record.
    override suspend fun prepare(): WebDAVToken {
        // A non-null cached token short-circuits login, so the network call and the folder write
        // happen at most once per instance.
        val t = cachedToken
        if (t != null) return t
        val loginResult = JellyfinDriveProvider.login(
            client, username!!, libraryId!!, token.password,
            PlatformUtils.deviceName(),
            PlatformUtils.deviceId()
        )
        // A failed login falls back to the cached token, which is null here because the early
        // return above did not fire, so the !! throws instead of returning.
        if (loginResult.isFailure) return cachedToken!!
        val loginResponse = loginResult.getOrNull()!!

        val newToken = WebDAVToken(
            token.password,
            loginResponse.user.id,
            loginResponse.accessToken
        )
        val json = Json
        // The folder record is replaced with a copy holding the serialized token and then
        // persisted, so later instances can start from the stored token.
        folder = folder.copy(
            token = json.encodeToString(WebDAVToken.serializer(), newToken)
        )
        folderStore.update(folder)
        cachedToken = newToken
        return newToken
    }

    override suspend fun addFavorite(id: String): Result<String> {
        return try {
            val t = prepare()
            val url = URLBuilder("$baseUrl/Users/${t.userId}/FavoriteItems/$id").build()
            val response = client.post {
                url(url)
                // prepare() runs a second time here, but after the first call the token is cached,
                // so it returns the same value without logging in again.
                DriveHeaders.forToken(prepare()).forEach { (key, value) -> header(key, value) }
                method = HttpMethod.Post
            }
            if (response.status.value in 200..299) Result.success("")
            else Result.failure(DriveHttpException(response.status.value))
        } catch (e: Exception) {
            // All exceptions, including a failed login in prepare(), come back as a failed Result.
            Result.failure(e)
        }
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val engine: EmbyEngine,
    private val baseUrl: String,
    private val deviceName: String,
    private val accessToken: String,
) : MediaService {

    // Marks the item as a favorite of the signed-in user.
    override suspend fun getArtistSongs(
        provider: Long,
        relativePath: String,
        modifiedTime: Long
    ): Result<Unit> = try {
        // The token is obtained first because both the user id in the path and the Authorization
        // header come from it.
        val token = engine.prepare()
        // relativePath is inserted into the URL as given, so it must already be a bare item id
        // with no unescaped separators.
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/FavoriteItems/$relativePath")
        val requestBuilder = HttpRequestBuilder().apply {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, engine.buildAuthHeader(token))
            method = HttpMethod.Post
        }

        val response = HttpStatement(requestBuilder, httpClient).execute()
        // Only a 2xx status counts as success; any other status raises DriveHttpException with
        // that code, which the catch below turns into a failed Result.
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        // Every exception, including the DriveHttpException thrown for a non-2xx status, becomes a
        // failed Result rather than propagating to the caller.
        Result.failure(e)
    }

    // Removes the item from the signed-in user's favorites.
    override suspend fun getAlbumInfo(
        provider: Long,
        relativePath: String,
        modifiedTime: Long
    ): Result<Unit> = try {
        val token = engine.prepare()
        // Removal posts to the same favorites path with a trailing "/Delete" segment and uses
        // POST, not the HTTP DELETE method.
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/FavoriteItems/$relativePath/Delete")
        val requestBuilder = HttpRequestBuilder().apply {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, engine.buildAuthHeader(token))
            method = HttpMethod.Post
        }

        val response = HttpStatement(requestBuilder, httpClient).execute()
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The tab spec is fixed here and does not depend on the server or the signed-in user.
     */
    override fun getTabSpec(): SortSpec = LocalTabSpec()
}

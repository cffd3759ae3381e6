package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.ArtistItem
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.model.ArtistWrapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val fields: String,
    private val deviceId: String,
) : MediaService {
    override suspend fun getPlaylistCount(
        startToken: String?,
        limit: Int
    ): Result<Triple<List<ArtistWrapper>, Int, String?>> {
        // Exceptions from the token, request or body parsing all come back as Result.failure
        // instead of being thrown.
        return try {
            val token = tokenProvider.prepare()
            val url = "${tokenProvider.getBaseUrl()}/emby/Artists"

            val urlBuilder = URLBuilder(url)
            urlBuilder.parameters.apply {
                append("IncludeItemTypes", "Artist,AlbumArtist")
                append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio")
                append("ImageTypeLimit", "1")
                append("EnableImageTypes", "Primary,Backdrop,Thumb")
                append("Recursive", "true")
                // A missing or non-numeric token starts from index 0, so the first page and a bad
                // token behave the same.
                append("StartIndex", (startToken?.toIntOrNull() ?: 0).toString())
                append("Limit", limit.toString())
                append("SortOrder", "Ascending")
                append("SortBy", "SortName")
            }

            val response = httpClient.get(urlBuilder.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            }
            // Any status outside 2xx becomes a DriveHttpException carrying the code, and the body
            // is not read.
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))

            val body = response.body<JellyfinArtistResponse>()
            // An empty or null item list ends paging: it reports zero total and no next token,
            // even if the server sent a nonzero count.
            if (body.items.isNullOrEmpty()) return Result.success(Triple(emptyList(), 0, null))

            val playlists = body.items!!.map { it.toArtistInfo() }
            // A short page means there is nothing more to load
            val nextToken = if (body.items!!.size < limit) {
                null
            } else if (startToken == null) {
                limit
            } else {
                // This parses startToken again with toInt(), so a non-numeric token that still
                // returns a full page throws here and is turned into a failure below.
                startToken.toInt() + limit
            }
            Result.success(Triple(playlists, body.totalRecordCount, nextToken?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun ArtistItem.toArtistInfo(): ArtistWrapper {
        val artistEntity = ArtistEntity(
            pathToKey(this.id),
            this.name,
            "",
            this.id
        )
        // An image URL is built only when a non-empty primary tag exists. Otherwise imgUri stays
        // null.
        val imgUri = imageTags?.primary?.takeIf { it.isNotEmpty() }?.let {
            "${serverUrl}/emby/Items/${this.id}/Images/Primary?tag=$it"
        }
        return ArtistWrapper(artistEntity, timeoutMillis, imgUri)
    }
}

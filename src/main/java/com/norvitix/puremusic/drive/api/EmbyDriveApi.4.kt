package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.model.PlaylistWithSongs
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val fields: String,
    private val deviceId: String,
) : MediaService {

    companion object {
        private const val AUTH_HEADER = "Authorization"
    }

    // ========================================================================
    // Songs — MediaService（歌单歌曲）
    // ========================================================================

    override suspend fun getSongsByAlbum(
        libraryId: Long,
        itemId: String,
        limit: Int,
        startIndex: Int,
    ): Result<Pair<PlaylistWithSongs, String?>> {
        try {
            // The token is fetched first because its userId forms the item path and the auth
            // header.
            val token = tokenProvider.prepare()

            val infoUrl = URLBuilder("$serverUrl/emby/Users/${token.userId}/Items/$itemId").apply {
                parameters.append("IncludeItemTypes", "Playlist")
                parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio,ChildCount,DateCreated")
                parameters.append("Recursive", "true")
            }.build()

            val response = httpClient.get {
                url(infoUrl)
                header(AUTH_HEADER, tokenProvider.buildAuthHeader(token))
            }
            // A non-2xx status fails before the body is parsed as a PlayListItem.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val playListItem = response.body<PlayListItem>()

            val playListEntity = toPlaylistEntity(playListItem)

            // The cover stays null when the playlist has no primary image tag.
            val coverUrl = playListItem.imageTags?.primary?.let { tag ->
                "$serverUrl/Items/${playListItem.id}/Images/Primary?tag=$tag"
            }
            // getOrThrow raises a page failure so the catch below returns it as Result.failure.
            val (batch, nextCursor) = getSongsPage(
                libraryId,
                itemId,
                null,
                limit,
                startIndex,
                null
            ).getOrThrow()

            return Result.success(
                Pair(
                    PlaylistWithSongs(
                        playlist = playListEntity,
                        childCount = playListItem.childCount,
                        songs = batch,
                        cover = coverUrl,
                    ),
                    nextCursor,
                )
            )
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getSongsPage(
        libraryId: Long,
        itemId: String,
        startToken: String?,
        limit: Int,
        startIndex: Int,
        extraFilter: String?,
    ): Result<Pair<List<Any?>, String?>> {
        // Up to 200 songs are fetched with a single request.
        if (limit <= 200) {
            return fetchSongs(libraryId, itemId, startToken, limit, startIndex)
        }
        // Larger requests are fetched in pages of 200 until enough songs arrive or no cursor is left
        var cursor = startToken
        var hasMore = true
        val allBatch = ArrayList<Any?>()
        // The batch can end up larger than limit because whole pages of 200 are added. For
        // example, limit 250 takes two pages and may return up to 400 songs.
        while (hasMore && allBatch.size < limit) {
            // startIndex is passed unchanged on every pass, so only the cursor moves the position
            // forward.
            val result = fetchSongs(libraryId, itemId, cursor, 200, startIndex)
            if (result.isFailure) {
                // Songs gathered in earlier pages are dropped when any page fails.
                return result
            }
            val (batch, nextCursor) = result.getOrThrow()
            cursor = nextCursor
            hasMore = nextCursor != null
            allBatch.addAll(batch)
        }
        // The returned cursor is null once the server reports no further pages.
        return Result.success(Pair(allBatch, cursor))
    }

}

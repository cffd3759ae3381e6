package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.URLBuilder
import kotlin.time.Clock
import kotlin.time.Instant

// Emby server access: requests one page of playlists from the server and maps
// each playlist item to a stored playlist entity.
class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val fields: String,
    private val deviceId: String,
) : MediaService {
    override suspend fun getPlaylistItems(
        startIndex: String?,
        limit: Int,
        sortMode: Int,
    ): Result<Pair<List<PlaylistWrapper>, String?>> = try {
        val token = tokenProvider.prepare()
        val url = URLBuilder("$serverUrl/emby/Users/${token.userId}/Items").apply {
            parameters.append("IncludeItemTypes", "Playlist")
            parameters.append("Fields", "BasicSyncInfo,CanDelete,PrimaryImageAspectRatio,ChildCount,DateCreated")
            // A missing or non-numeric start index is sent as 0 rather than failing the request.
            parameters.append("StartIndex", startIndex?.toIntOrNull()?.toString() ?: "0")
            parameters.append("Limit", limit.toString())
            parameters.append("Recursive", "true")
            // Modes 3 and 5 sort by creation date, newest or oldest first. Every other mode sorts
            // by name, ascending.
            val (sortBy, sortOrder) = when (sortMode) {
                3 -> "DateCreated" to "Descending"
                5 -> "DateCreated" to "Ascending"
                else -> "SortName" to "Ascending"
            }
            parameters.append("SortBy", sortBy)
            parameters.append("SortOrder", sortOrder)
        }.buildString()
        
        val response = httpClient.get(url) {
            header("Authorization", tokenProvider.buildAuthHeader(token))
        }
        // Any non-2xx status becomes a DriveHttpException, which the catch below turns into
        // Result.failure.
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        Result.success(response.body<JellyfinPlaylistsResponse>().let { playlists ->
            val items = playlists.items
            val next = when {
                // A page shorter than limit is taken as the last one, so the next start is null.
                // With startIndex "40", limit 20 and 20 items returned, the next start is "60".
                items.size < limit -> null
                startIndex == null -> limit
                else -> startIndex.toInt() + limit
            }
            items.map {
                val playlistEntity = it.toPlaylistEntity()
                // Only playlists with a primary image tag get a cover URL. The others get null.
                val coverUrl = it.imageTags?.primary?.let { tag -> "$serverUrl/Items/${it.id}/Images/Primary?tag=$tag" }
                PlaylistWrapper(playlistEntity, it.childCount, coverUrl)
            } to next?.toString()
        })
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun PlayListItem.toPlaylistEntity(): PlaylistEntity {
        // Without a creation date the current time is used. A date Instant.parse cannot read
        // throws, and the request then returns a failure.
        val createdAt = dateCreated?.let { Instant.parse(it).toEpochMilliseconds() }
            ?: Clock.System.now().toEpochMilliseconds()
        return PlaylistEntity(
            HashIdGenerator.buildHashId(serverUrl,10,"$this"),
            name,
            id,
            timeoutMillis,
            createdAt,
            SortKeys.nameLetter(name),
            null
        )
    }
}

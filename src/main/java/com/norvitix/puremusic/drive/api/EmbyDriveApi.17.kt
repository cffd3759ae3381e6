package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.EmbyGenresResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val fields: String,
    private val deviceId: String
) : MediaService {

    override suspend fun getPlaylistSongs(
        parentId: String?, pageSize: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> = try {
        // 只取 driveId 为 "music" 或 "audiobooks" 的媒体库，合并各库的流派
        val playlistFolderIds = loadFolders()
            .filter { it.driveId == "music" || it.driveId == "audiobooks" }
        if (playlistFolderIds.isEmpty()) {
            return Result.success(Pair(emptyList(), null))
        }
        val allResults = mutableListOf<MediaService.GenreWrapper>()
        // Each folder contributes only its first fetched page, and the returned cursor is always
        // null, so callers get no further page.
        for (folder in playlistFolderIds) {
            // A folder without fileId throws here; the catch below turns that into a failure for
            // the whole call.
            val fileId = folder.fileId!!
            // The caller's parentId is used as the start index for every folder, and pageSize is
            // not used; each request asks for 100.
            val result = fetchGenrePage(fileId, startIndex = parentId, limit = 100).getOrThrow()
            allResults.addAll(result.first)
        }
        Result.success(Pair(allResults, null as String?))
    } catch (e: Exception) {
        // Any single folder failing discards results already gathered from the other folders.
        Result.failure(e)
    }

    private suspend fun fetchGenrePage(
        parentId: String,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> = try {
        // The token is obtained first because the Authorization header below is built from it.
        val token = tokenProvider.prepare()
        val statement = httpClient.prepareRequest {
            url(
                URLBuilder(tokenProvider.baseUrl + "/emby/Genres").also { builder ->
                    builder.parameters.append("IncludeItemTypes", "MusicAlbum")
                    builder.parameters.append("Fields", "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio")
                    builder.parameters.append("ImageTypeLimit", "1")
                    builder.parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                    builder.parameters.append("Recursive", "true")
                    builder.parameters.append("ParentId", parentId)
                    // A null or non-numeric start index falls back to 0.
                    builder.parameters.append("StartIndex", (startIndex?.toIntOrNull() ?: 0).toString())
                    builder.parameters.append("Limit", limit.toString())
                    builder.parameters.append("SortOrder", "Ascending")
                    builder.parameters.append("SortBy", "SortName")
                }.build()
            )
            header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(token))
            method = HttpMethod.Get
        }.execute()

        // Any non-2xx status becomes a DriveHttpException carrying the status code, and the body
        // is not read.
        if (statement.status.value !in 200..299)
            return Result.failure(DriveHttpException(statement.status.value))

        val response: EmbyGenresResponse = statement.body()
        // A null or empty item list ends paging with an empty result and no next index.
        val items = response.items?.takeIf { it.isNotEmpty() }
            ?.map { item ->
                MediaService.GenreWrapper(
                    GenreEntity(
                        IdHasher.hashToLong(item.id),
                        item.id,
                        ""
                    ),
                    timeoutMillis,
                    item.extendId
                )
            } ?: return Result.success(Pair(emptyList(), null))

        // 返回不足一页时说明已无后续数据
        val nextStartIndex = if (items.size < limit) null else (startIndex?.toInt()?.plus(limit) ?: limit).toString()
        // With startIndex "100", a limit of 100 and 100 items, the next index is "200"; with a
        // null startIndex it is "100".
        Result.success(Pair(items, nextStartIndex))
    } catch (e: Exception) {
        Result.failure(e)
    }
}

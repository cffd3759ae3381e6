package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess

// Used here, declared in other parts:
//   private fun toSongBundle(item: SongItem): SongDetail
//   private suspend fun loadAlbumPage(genreIds: String, startIndex: String?, limit: Int): Result<Triple<List<SongDetail>, Int, String?>>
class EmbyDriveApi(
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val deviceId: String,
    private val itemFields: String,
) : MediaService {

    // Loads one page of audio items in the given genres; the third value is the
    // start index of the next page, or null when this page was the last one.
    private suspend fun requestSongPage(
        genreIds: String,
        startIndex: String?,
        limit: Int
    ): Result<Triple<List<SongDetail>, Int, String?>> {
        return try {
            // The same token supplies the user id in the path and the Authorization header, so it
            // is prepared once per request.
            val token = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.getBaseUrl()}/emby/Users/${token.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", itemFields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                // A missing or non-numeric start index requests the first page.
                val start = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "${start}")
                parameters.append("Limit", "$limit")
                parameters.append("GenreIds", genreIds)
                parameters.append("SortOrder", "Ascending")
                parameters.append("SortBy", "SortName")
            }.build()
            val response = httpClient.get(url) {
                header("Authorization", tokenProvider.buildAuthHeader(token))
            }
            if (!response.status.isSuccess()) {
                Result.failure(DriveHttpException(response.status.value))
            } else {
                val songResponse: JellyfinSongListResponse = response.body()
                val items = songResponse.items

                // A null or empty item list ends paging with a count of 0, whatever
                // totalRecordCount the server sent.
                if (items.isNullOrEmpty()) {
                    Result.success(Triple(emptyList(), 0, null))
                } else {
                    val detailSongs = items.map { toSongBundle(it) }
                    val nextStartIndex = when {
                        // A page shorter than the limit means the server has no more items, so
                        // paging stops here; a full page always yields a next index.
                        items.size < limit -> null
                        startIndex == null -> limit
                        else -> startIndex.toInt() + limit
                    }
                    val totalCount = songResponse.totalRecordCount
                    Result.success(Triple(detailSongs, totalCount, nextStartIndex?.toString()))
                }
            }
        } catch (e: Exception) {
            // Failures from token preparation, the request, or body parsing all come back as a
            // failed Result instead of being thrown.
            Result.failure(e)
        }
    }

    override suspend fun getRandom(parentId: Long, tags: String, pageToken: String?, limit: Int): Result<Pair<List<SongDetail>, String?>> {
        // The page token is passed through as the start index, and the total count is dropped;
        // parentId is not used.
        return loadAlbumPage(tags, pageToken, limit).map { (songs, _, pageToken)->
            return@map Pair(songs, pageToken)
        }
    }

}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

class EmbyDriveApi(
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val fields: String,
) : MediaService {

    // Fetches one page of songs; the second value is the start index of the next page, or null on the last page.
    private suspend fun fetchSongList(
        libraryId: Long,
        parentId: String,
        startIndex: String?,
        limit: Int,
        sort: Int,
    ): Result<Pair<List<SongDetail>, String?>> {
        try {
            val token = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${token.accsessToken}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop,Thumb")
                parameters.append("Recursive", "true")
                // A missing or non-numeric startIndex requests the first item, index 0.
                val start = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", "$start")
                parameters.append("Limit", "$limit")
                parameters.append("ParentId", parentId)

                // Unknown sort codes fall back to SortName ascending. Code 3 and code 5 use the
                // same keys in opposite order, newest first for 3.
                val (sortBy, sortOrder) = when (sort) {
                    11 /* Artists */ -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                    9 /* Album */ -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                    1 /* Year */ -> "ProductionYear,SortName" to "Ascending"
                    3 /* Date Added */ -> "DateCreated,SortName" to "Descending"
                    12 /* Tracks */ -> "IndexNumber" to "Ascending"
                    5 /* Date Added Invert */ -> "DateCreated,SortName" to "Ascending"
                    else /* Titles */ -> "SortName" to "Ascending"
                }
                parameters.append("SortOrder", sortOrder)
                parameters.append("SortBy", sortBy)
            }.build()
            val response = httpClient.get {
                url(url)
                // The header comes from the same prepared token whose accsessToken forms the Users
                // path segment.
                header("Authorization", tokenProvider.getAuthHeaderValue(token))
            }
            val code = response.status.value
            // Any non-2xx status becomes a DriveHttpException carrying that status code, and the
            // body is not read.
            if (code !in 200..299) {
                return Result.failure(DriveHttpException(code))
            }
            val listResponse = response.body<JellyfinSongListResponse>()
            val items = listResponse.data()
            // A null or empty item list ends paging with no next index, whatever the requested
            // start was.
            if (items.isNullOrEmpty()) {
                return Result.success(emptyList<SongDetail>() to null)
            }
            val result = items.map {
                toSongBundle(it)
            }
            // A page shorter than limit is taken as the last one. Otherwise the next start is
            // current start plus limit: start "40" with limit 20 gives "60", and a null start
            // gives "20".
            val nextPageToken = if (items.size < limit) {
                null
            } else {
                startIndex?.run {
                    this.toInt() + limit
                } ?: limit
            }
            return Result.success(result to nextPageToken?.toString())
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

}

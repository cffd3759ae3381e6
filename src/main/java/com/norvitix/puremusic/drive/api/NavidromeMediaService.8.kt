package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
) : MediaService {

    companion object {
        private val cache = HashMap<String, ServerSession>()
        private val lock = Mutex()


    }

    override suspend fun getAlbums(
        id: Long,
        albumId: String,
        cursor: String?,
        limit: Int,
        sort: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        // Requests of 200 or fewer go out as a single page.
        if (limit <= 200) {
            return requestSongPage(id, albumId, cursor, limit, sort)
        }
        // Larger requests are fetched in pages of 200 until the limit is reached or no page is left.
        var nextCursor: String? = cursor
        val result = mutableListOf<SongDetail>()
        var hasNextPage = true
        // The loop may overshoot the limit by up to 199 songs, since each page asks for a full
        // 200; the cursor returned continues after the last page read.
        while (hasNextPage && result.size < limit) {
            val response = requestSongPage(
                id = id,
                albumId = albumId,
                cursor = nextCursor,
                limit = 200,
                sort = sort,
            ).getOrElse { error ->
                return Result.failure(error)
            }
            nextCursor = response.second
            result += response.first
            hasNextPage = nextCursor != null
        }
        return Result.success(result to nextCursor)
    }


    private suspend fun requestSongPage(
        id: Long, albumId: String,
        cursor: String?,
        limit: Int, sort: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            // With no session, the request fails without a network call.
            val session = login(serverId, httpClient) ?: return Result.failure(
                Exception("webDAVToken not found $serverId")
            )
            val sortField = when (sort) {
                0 -> "title"
                12 -> "album"
                else -> "album"
            }
            // The cursor is a plain row offset; a missing or non-numeric cursor starts at 0.
            val offset = cursor?.toIntOrNull() ?: 0
            val from = offset
            val to = offset + limit
            // Navidrome's _start/_end are a half-open range, so offset 200 with limit 200 asks for
            // rows 200 to 399.
            val url = "${session.url}/api/song?_start=$from&_end=$to&_sort=$sortField&_order=ASC&album_id=$albumId"
            val response = httpClient.prepareGet(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }.execute()
            if (response.status.value < 200 || response.status.value >= 300) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val list = response.body<List<NavidromeSong>>().map { song ->
                toSong(song, session.url, session.folder)
            }
            // A short page means the server has no more rows, so the cursor is dropped; a full
            // page yields offset plus limit, e.g. cursor "400" with limit 200 gives "600" even if
            // no rows remain.
            val offsetStr = if (list.size < limit) {
                null
            } else {
                ((cursor?.toInt() ?: 0) + limit).toString()
            }
            Result.success(list to offsetStr)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

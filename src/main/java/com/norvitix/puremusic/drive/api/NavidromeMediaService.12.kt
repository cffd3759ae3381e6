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
    private val account: SubsonicApi
) : M {

    override suspend fun getGenres(
        id: Long,
        artistId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val accountInfo = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // A missing or non-numeric start is read as offset 0, so the first page begins at the
            // first song.
            val offset = start?.toIntOrNull() ?: 0
            val url = buildString {
                append(accountInfo.url)
                append("/api/song?_start=")
                append(offset)
                append("&_end=")
                // The range end is exclusive of the count window: offset 40 with count 20 asks for
                // _end=60.
                append(offset + count)
                append("&_order=")
                append("ASC")
                append("&_sort=")
                append("title")
                append("&")
                append("artist_id=")
                append(artistId)
            }
            val response = httpClient.prepareGet(url) {
                header("x-nd-authorization", "Bearer ${accountInfo.token}")
                header("x-nd-client-unique-id", accountInfo.id)
            }.execute()
            // Any status outside 200..299 becomes a DriveHttpException carrying the status code
            // rather than a parse attempt.
            if (response.status.value in 200..299) {
                val results: List<NavidromeSong> = response.body()

                val list = ArrayList<SongDetail>()
                results.forEach { item ->
                    val baseUrl = accountInfo.url
                    accountInfo.getWebDAVToken()
                    list.add(toSongDetail(item, baseUrl, accountInfo.folder))
                }

                // Offset of the next page, or null when this page was not full
                val nextStart = if (results.size < count) null else if (start == null) {
                    count
                } else {
                    start.toInt() + count
                }
                Result.success(Pair(list, nextStart?.toString()))
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        private val cache = HashMap<Long, AccountInfo>()
        private val lock = Mutex()
    }
}

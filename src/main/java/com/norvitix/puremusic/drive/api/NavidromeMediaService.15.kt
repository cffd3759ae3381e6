package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.isSuccess
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService constructor(folder: Folder, existDownloadSongFile: (String) -> Boolean): MediaService {

    private val serverId: Long

    private val httpClient: HttpClient

    // Requests one page of a genre's songs sorted by title; the next start is null once a page comes back short.
    override suspend fun getRecent(
        folderId: Long,
        genreId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            // No session for this server yields a failure rather than an unauthenticated request.
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found " + serverId))
            val sort = "title"
            // A missing or non-numeric start begins at offset 0; the requested range is half-open,
            // e.g. start 40, count 20 asks for _start=40&_end=60.
            val startPosition = start?.toIntOrNull() ?: 0
            val endPosition = startPosition + count
            val url = session.url  + "/api/song?_start=${startPosition}&_end=${endPosition}&_sort=${sort}&_order=ASC&genre_id=${genreId}"
            val response = httpClient.get(
                url
            ) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            if (response.status.isSuccess()) {
                val songs = response.body<List<NavidromeSong>>()
                val result = songs.map {
                    toSong(it, session.url, session.folder)
                }
                // A full page means more may follow; a short page (including an empty one) ends
                // paging with a null start.
                val nextStart = if (songs.size < count) {
                    null
                } else {
                    // With no start the next offset is count itself, e.g. count 20 gives "20";
                    // otherwise start plus count.
                    start?.let {
                        it.toInt() + count
                    } ?: count
                }
                Result.success(result to nextStart?.toString())
            } else {
                Result.failure(
                    DriveHttpException(response.status.value)
                )
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {

        /**
         * Sessions are shared by server id across instances; lock serializes access to this map.
         */
        private val cache = HashMap<Long, ServerSession>()

        private val lock = Mutex()
    }
}

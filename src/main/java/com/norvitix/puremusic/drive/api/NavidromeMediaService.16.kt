package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeAlbum
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.model.SongDetail
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
):  MediaService {

    override suspend fun getRandom(
        id: Long,
        genreId: String,
        start: String?,
        count: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            // With no session for this server, the call returns a failure without sending any
            // request.
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val sortName = "name"
            val sortOrder = "ASC"
            val _start = start?.toIntOrNull() ?: 0
            // The page is requested as a range, so a start of "40" with count 20 asks for
            // _start=40 and _end=60; a missing or non-numeric start begins at 0.
            val _end = _start + count
            val url = "${session.url}/api/album?_start=${_start}&_end=${_end}&_order=${sortOrder}&_sort=${sortName}&genre_id=${genreId}"
            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }

            // Any status outside 2xx becomes a DriveHttpException carrying the code, and the body
            // is never parsed.
            if(response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            val result = response.body<List<NavidromeAlbum>>()
            val songDetails = result.map {
                val folder = session.folder
                toAlbum(it, session.url, folder)
            }
            // Offset of the next page, or null once a short page has been returned
            val nextCursor: Int? = if (result.size < count) {
                null
            } else {
                // When start is null, the next page begins at count, so the caller can resume from
                // the end of this page.
                start?.toInt()?.plus(count) ?: count
            }
            Result.success(Pair(songDetails, nextCursor?.toString()))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }


    override suspend fun getArtistInfo(
        id: Long,
        songId: String,
    ): Result<Boolean> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val url = "${session.url}/api/song/$songId"
            val response = httpClient.request {
                url(url)
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }

            if(response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val song= response.body<NavidromeSong>()
            // Only the song's starred flag is returned; the rest of the fetched song is discarded.
            Result.success(song.starred)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object{
        /**
         * This map lives in the companion object, so every instance of the service shares it
         * regardless of serverId.
         */
        val cache: HashMap<String, Any> = HashMap()
        private val lock = Mutex()
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeGenre
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi
): MediaService {
    companion object {
        private val cache = hashMapOf<Any, Any?>()
        private val lock = Mutex()
    }

    override suspend fun getPlaylistSongs(
        cId: String?,
        dataSize: Int
    ): Result<Pair<List<MediaService.GenreWrapper>, String?>> {
        try {
            // Without a session no request is made and the call fails.
            val session = login(
                serverId,
                httpClient
            ) ?: return Result.failure(Exception("webDAVToken not found $serverId"))


            val sort = "name"
            val order = "ASC"
            // A missing or non-numeric cursor starts from row 0.
            val start = cId?.toIntOrNull() ?: 0
            // The genre endpoint takes an end index, not a count, so end is start plus page size.
            val end = start + dataSize
            val url = "${session.baseUrl}/api/genre?_start=$start&_end=$end&_order=$order&_sort=$sort&name="
            // The Navidrome native API authenticates through these custom headers
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.clientId)
            }
            // Any non-2xx status becomes a DriveHttpException carrying the code.
            if (response.status.value in 200 until 300) {
                val genres = response.body<List<NavidromeGenre>>()
                // The local genre id is hashed from the name, so the same genre name maps to the
                // same id on every fetch; the server id is kept separately.
                val songs = genres.map { genre ->
                    MediaService.GenreWrapper(
                        genre = GenreEntity(IdHasher.hashToLong(genre.name), genre.name, ""),
                        serverId,
                        id = genre.id
                    )
                }
                // The cursor is a plain row offset; a page shorter than dataSize ends paging with
                // null. E.g. cId "40", dataSize 20 gives rows 40 to 60 and next cursor "60".
                val nextCId = when {
                    genres.size < dataSize -> {
                        null
                    }
                    cId == null -> dataSize
                    else -> cId.toInt() + dataSize
                }
                return Result.success(Pair(songs, nextCId?.toString()))
            } else {
                return Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network and parsing errors are returned as failures rather than thrown.
            return Result.failure(e)
        }
    }

    override suspend fun getStarred(
        cId: Long,
        type: String,
        id: String?,
        dataSize: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> {
        try {
            val radomResult = getRandom(cId, type, null, 10)
            val recentResult = getRecent(cId, type, id, dataSize)
            // If either the random or the recent call fails, the whole result fails.
            val radomGenres = radomResult.getOrThrow()
            val recentInfo = recentResult.getOrThrow()
            val genreInfo = MediaService.GenreInfo(
                songs = recentInfo.first,
                albums = radomGenres.first,
                artists = emptyList()
            )
            // Only the recent list's cursor is passed on; the random list always takes 10 items.
            return Result.success(genreInfo to recentInfo.second)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromePlaylist
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.isSuccess
import kotlinx.coroutines.sync.Mutex
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

@OptIn(ExperimentalTime::class)
class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi
) : MediaService{

    override suspend fun getPlaylistItems(
        offset: String?,
        limit: Int,
        sortMode: Int
    ): Result<Pair<List<PlaylistWrapper>, String?>> {
        return try {
            // Without a session nothing is requested and the call fails at once.
            val session = login(serverId, httpClient)?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val start = offset?.toIntOrNull() ?: 0
            // The query takes an exclusive end index, not a count, so start 100 with limit 50 asks
            // for items 100 to 149.
            val end = start + limit
            var sort = "name"
            var order = "ASC"
            // Modes 3 and 5 sort by creation time, newest or oldest first; every other mode sorts
            // by name ascending.
            when(sortMode) {
                3 -> {
                    sort = "createdAt"
                    order = "DESC"
                }
                5 -> {
                    sort = "createdAt"
                    order = "ASC"
                }
            }
            val url = "${session.url}/api/playlist?_start=$start&_end=$end&_sort=$sort&_order=$order"
            val response = httpClient.get(url) {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }

            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val navidromePlaylists: List<NavidromePlaylist> = response.body()
            val playlistWrappers = navidromePlaylists.map { navPlaylist ->
                val id = HashIdGenerator.buildHashId(session.url, session.folder.key, navPlaylist.id)
                // An empty or unparsable update time is stored as 0.
                val updatedAtMillis = if (navPlaylist.updatedAt.isNotEmpty()) {
                    try {
                        Instant.parse(navPlaylist.updatedAt).toEpochMilliseconds()
                    } catch (e: Exception) {
                        0L
                    }
                } else 0L
                val entity = PlaylistEntity(
                    id = id,
                    name = navPlaylist.name,
                    playlistId = navPlaylist.id,
                    driveId = session.folder.id,
                    updatedAt = updatedAtMillis,
                    sortKey = SortKeys.nameLetter(navPlaylist.name),
                    null
                )
                val coverUrl = "${session.url}/rest/getCoverArt?id=pl-${navPlaylist.id}&sourceId=$serverId"

                PlaylistWrapper(entity, navPlaylist.songCount, coverUrl)
            }

            val nextOffset = when {
                navidromePlaylists.size < limit -> null
                // Offsets are item counts kept as strings, so the next offset is the old one plus
                // limit: 0 with limit 50 gives "50", then "100". A page shorter than limit ends
                // paging with null.
                offset == null -> limit.toString()
                else -> (offset.toInt() + limit).toString()
            }

            Result.success(Pair(playlistWrappers, nextOffset))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Requests above 200 songs are gathered in pages of 200 until enough songs arrive
    // or the server reports no further page.
    override suspend fun getSongsPage(
        playlistId: Long,
        sortKey: String,
        startToken: String?,
        count: Int,
        sortMode: Int,
        extra: String?
    ): Result<Pair<List<Song>, String?>> {
        if (count <= 200) {
            return fetchPlaylistSongs(playlistId, sortKey, startToken, count, sortMode)
        } else {
            val allSongs = mutableListOf<Song>()
            var currentToken: String? = startToken
            var hasMore = true
            // Stops once the wanted count is reached or the token runs out, so the list can exceed
            // count: asking for 450 gathers 200, 400, then 600 songs.
            while (hasMore && allSongs.size < count) {
                val pageResult = fetchPlaylistSongs(playlistId, sortKey, currentToken, 200, sortMode)
                // A failed page discards the songs already gathered and returns only that failure.
                if (pageResult.isFailure) return pageResult
                val (pageSongs, nextToken) = pageResult.getOrThrow()
                allSongs.addAll(pageSongs)
                currentToken = nextToken
                hasMore = currentToken != null
            }
            return Result.success(Pair(allSongs, currentToken))
        }
    }

    companion object {
        private val cache = HashMap<String, Any>()
        private val lock = Mutex()
    }
}

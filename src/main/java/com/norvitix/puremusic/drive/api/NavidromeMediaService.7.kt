package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.model.NavidromeAlbum
import com.norvitix.puremusic.drive.model.NavidromeSong
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.model.PlaylistEntry
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
): MediaService {

    /**
     * Fetches starred songs sorted by title, one page at a time. The cursor is a numeric offset
     * passed as a string.
     */
    override suspend fun getPlaylist(cursor: String?, count: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            // Without a session no request is sent, and the call fails immediately.
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val sort = "title"
            var order = "ASC"
            val c = cursor?.toIntOrNull() ?: 0
            // With count == Int.MAX_VALUE, c + count would overflow Int, so _end is sent as 0
            // instead.
            val end = if (count == Int.MAX_VALUE) 0 else c + count
            val response = httpClient.get("${session.url}/api/song?_start=$c&_end=$end&_sort=$sort&_order=$order&starred=true") {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            // A non-2xx status is returned as DriveHttpException carrying the code, and the body
            // is never parsed.
            val success = response.status.value in 200..299
            if (!success) return Result.failure(DriveHttpException(response.status.value))
            val ndSongs: List<NavidromeSong> = response.body()
            val list = ndSongs.map {
                // toSong runs with the session as receiver, so it can use session members.
                session.run { it.toSong(session.url, session.folder) }.let { song ->
                    PlaylistEntry(song,
                        song.song.id,
                        song.song.title, song.artistNames, serverId, it.id)
                }
            }
            // Fewer rows than requested marks the last page and ends paging. Otherwise the next
            // cursor is the old offset plus count, e.g. cursor "40", count 20, 20 songs gives
            // "60". A non-numeric cursor is read as offset 0 above, but toInt() here throws, so
            // the call returns a failure.
            val nextMarker = if (ndSongs.size < count) null else (if (cursor == null) count else cursor.toInt() + count)
            Result.success(list to nextMarker?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getFolderDetails(
        folderId: Int,
        cursor: String?,
        count: Int
    ): Result<Pair<List<Any>, String?>> {
        return try {
            val session = login(serverId, httpClient) ?: return Result.failure(Exception("webDAVToken not found $serverId"))

            val sort = "name"
            val order = "ASC"
            var c = cursor?.toIntOrNull() ?: 0
            val end = c + count
            val response = httpClient.get("${session.url}/api/album?_start=$c&_end=$end&_order=$order&_sort=$sort") {
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
            }
            val success = response.status.value in 200..299
            if (!success) return Result.failure(DriveHttpException(response.status.value))
            val ndAlbums: List<NavidromeAlbum> = response.body()
            val list = ndAlbums.map {
                session.run { it.toAlbum(session.url, session.folder) }
            }
            // Same paging rule as getPlaylist: a short page ends the listing.
            val nextMarker = if (ndAlbums.size < count) null else (if (cursor == null) count else cursor.toInt() + count)
            Result.success(list to nextMarker?.toString())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        private val cache = hashMapOf<Any, Any>()
        private val lock = Mutex()
    }

}

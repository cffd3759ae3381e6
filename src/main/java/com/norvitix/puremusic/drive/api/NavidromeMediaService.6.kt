package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.model.NavidromePlaylist
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.delete
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.http.isSuccess
import kotlin.time.Instant
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi,
) : MediaService{

    /**
     * Holds what each request needs: the base url, the bearer token and the folder that scopes the
     * session.
     */
    data class ServerSession(
        val url: String,
        val token: String,
        val name: String,
        val folder: HashIdGenerator.RemoteFolder
    ) {
        /**
         * Sent as the client unique id header, so the same server with two different folder paths
         * gives two distinct ids.
         */
        val id = "${url}${folder.path}"
    }

    override suspend fun getSongsByAlbum(
        id: Long, remoteId: String, start: Int, count: Int
    ): Result<Pair<PlaylistWithSongs, String?>> {
        return try {
            // With no session, this returns a failure before any request is sent.
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val url = session.url + "/api/playlist/" + remoteId
            val response = httpClient.request(url) {
                header("x-nd-authorization", "Bearer " + session.token)
                header("x-nd-client-unique-id", session.id)
            }
            // Any non-2xx status becomes a DriveHttpException carrying the status code, and the
            // body is not read.
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val playlist = response.body<NavidromePlaylist>()

            // A failed page fetch throws here, and the outer catch turns it into Result.failure.
            val songsPage = getSongsPage(id, remoteId, null, start, count, null).getOrThrow()
            val cover = session.url + "/rest/getCoverArt?id=pl-" + playlist.id + "&sourceId=$serverId"
            Result.success(
                Pair(
                    PlaylistWithSongs(
                        PlaylistEntity(
                            id = HashIdGenerator.buildHashId(
                                session.url, session.folder.path, playlist.id
                            ),
                            name = playlist.name,
                            remoteId = remoteId,
                            serverId = serverId,
                            createdAt = if (playlist.createdAt.isNotEmpty()) {
                                // An empty or unparsable createdAt is stored as 0L instead of
                                // failing the whole call.
                                try {
                                    Instant.parse(playlist.createdAt).toEpochMilliseconds()
                                } catch (e: Exception) {
                                    0L
                                }
                            } else 0L,
                            nameSortKey = SortKeys.nameLetter(playlist.name),
                            null
                        ), playlist.songCount, songsPage.first, cover
                    ), songsPage.second
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getSongStream(
        id: Long, playlistId: String, offset: Long, songId: String, dataLocal: String, serverId: Long
    ): Result<Unit> {
        return try {
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            // Removes the track songId from playlistId, and any 2xx status counts as success.
            val response = httpClient.delete(session.url + "/api/playlist/" + playlistId + "/tracks?id=" + songId) {
                header("x-nd-authorization", "Bearer " + session.token)
                header("x-nd-client-unique-id", session.id)
            }
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        private val cache = hashMapOf<String, ServerSession?>()
        private val lock = Mutex()

        suspend fun login(serverId: Long, httpClient: HttpClient): ServerSession? {
            return null
        }
    }
}

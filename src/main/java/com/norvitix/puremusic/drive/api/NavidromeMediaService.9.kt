package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeAlbum
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.sync.Mutex

class NavidromeMediaService : M {

    private val serverId: Long

    private val httpClient : HttpClient
    private val account: SubsonicApi

    override suspend fun getArtists(
        id: Long,
        albumId: String,
        sortKey: String?,
        offset: Int,
        count: Int
    ): Result<Pair<M.AlbumWithSongs, String?>> {
        return try {
            // Song page is fetched first, so a failure there returns before any login or album
            // request is made.
            val (songs, nextId) = getAlbums(id, albumId, null, offset, count).getOrThrow()
            // A null session ends the call as a failure naming the server id rather than throwing.
            val session = login(serverId, httpClient)
                ?: return Result.failure(Exception("webDAVToken not found $serverId"))
            val response = HttpStatement(HttpRequestBuilder().apply {
                url(session.url + "/api/album/" + albumId)
                // The session token and client id are sent as headers on every album request.
                header("x-nd-authorization", "Bearer ${session.token}")
                header("x-nd-client-unique-id", session.id)
                method = HttpMethod.Get
            }, httpClient).execute()
            // Anything outside 2xx is reported as an HTTP failure
            if (response.status.value < 200 || response.status.value >= 300) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val albumResult = response.body<NavidromeAlbum>()

            // The returned next id comes from the song page, not from the album response.
            Result.success(M.AlbumWithSongs(toAlbum(albumResult, session.url, session.folder), songs) to nextId)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        private val lock = Mutex()
        private val cache = hashMapOf<String, Any>()
    }
}

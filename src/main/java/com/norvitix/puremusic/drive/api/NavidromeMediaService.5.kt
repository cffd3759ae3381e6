package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromePlaylistCreate
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val account: SubsonicApi
) : MediaService {

    @OptIn(ExperimentalTime::class)
    override suspend fun getSongByPath(
        name: String,
        folderId: Long?,
        comment: String?
    ): Result<PlaylistEntity> = try {
        // A missing session returns a failure without making a request, so callers get a Result
        // instead of an exception.
        val session = login(serverId, httpClient) ?: return Result.failure(
            Exception("webDAVToken not found $serverId")
        )
        val response = httpClient.post {
            url("${session.url}/api/playlist")
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            contentType(ContentType.Application.Json)
            // The playlist is always created as not public; only the name comes from the caller.
            setBody(Json.encodeToString(mapOf("name" to name, "public" to false)))
        }
        // Only a 2xx status is read as success; any other code, redirects included, becomes a
        // DriveHttpException that carries the numeric status.
        if (response.status.value in 200..299) {
            val platlistCreate = response.body<NavidromePlaylistCreate>()
            // The local id is built from the server URL, the folder id and the server's playlist
            // id, so one remote playlist maps to one local row for each server and folder.
            val id = HashIdGenerator.buildHashId(session.url, session.folder.id, platlistCreate.id)
            val now = Clock.System.now().toEpochMilliseconds()
            Result.success(PlaylistEntity(id, name, platlistCreate.id, serverId, now, SortKeys.nameLetter(name), null))
        } else {
            return Result.failure(DriveHttpException(response.status.value));
        }
    } catch (e: Exception) {
        // A network or decoding error is returned as a failure instead of being thrown.
        Result.failure(e)
    }

    override suspend fun syncLibrary(
        id: Long,
        playlistId: String,
        songs: List<String>,
        trackIds: List<String>
    ): Result<Unit> = try {
        val session = login(serverId, httpClient) ?: return Result.failure(
            Exception("webDAVToken not found $serverId")
        )
        val response = httpClient.post {
            url("${session.url}/api/playlist/${playlistId}/tracks")
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
            contentType(ContentType.Application.Json)
            // Only trackIds are sent to the server; the songs list is not read in this method.
            setBody(Json.encodeToString(mapOf("ids" to trackIds)))
        }
        if (response.status.value in 200..299) {
            return Result.success(Unit);
        } else {
            return Result.failure(DriveHttpException(response.status.value));
        }
    } catch (e: Exception) {
        Result.failure(e)
    }

}

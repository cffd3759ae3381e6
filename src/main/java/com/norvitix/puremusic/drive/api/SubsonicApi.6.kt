package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlin.time.Clock

/*
 * Excerpt of the class SubsonicApi. This part creates a playlist on the server
 * with the given name and returns the new playlist entity, or a failure.
 *
 * Members used here, declared elsewhere in the class:
 *   suspend fun getRoot(): Folder?
 */
class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    override suspend fun createPlaylist(path: String, id: Long?, description: String?): Result<PlaylistEntity> {
        val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
        val config = Json.decodeFromString<WebDAVToken>(folder.config)
        val baseUrl = SubsonicEngine.normalizeServerUrl(config.serverUrl)
        // The name is URL-encoded so spaces and '&' stay inside the name parameter; auth goes in
        // the query string.
        val url = "$baseUrl/rest/createPlaylist?name=${path.encodeURLParameter()}&${SubsonicSigner.buildAuthQuery(config)}"
        // Only the HTTP call and response handling are inside the try; a missing root returns a
        // failure, but a bad config string throws out of this method.
        return try {
            val request = httpClient.get(url)
            // Non-2xx codes become DriveHttpException before the body is decoded.
            if (!request.status.isSuccess()) {
                throw DriveHttpException(request.status.value)
            }
            val response = request.body<CreatePlaylistResponse>().subsonicResponse ?: error("create playlist failed subsonicResponse null")
            if (response.status == "ok") {
                val resId = response.playlist?.id
                // With no playlist id in the reply, the entity id falls back to the current epoch
                // millis and its remote id to an empty string, so it cannot be matched to a server
                // playlist by id.
                Result.success(
                    PlaylistEntity(
                        if (resId != null) HashIdGenerator.buildHashId(baseUrl, folder.name, resId) else Clock.System.now().toEpochMilliseconds(),
                        path,
                        resId ?: "",
                        folder.id,
                        Clock.System.now().toEpochMilliseconds(), SortKeys.nameLetter(path), null,
                    )
                )
            } else {
                // A non-"ok" status becomes a failure carrying that status text.
                throw IllegalStateException(response.status)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

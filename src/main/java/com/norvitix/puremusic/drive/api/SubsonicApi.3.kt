package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlayListsResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import kotlinx.serialization.json.Json
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.time.Instant

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    companion object {
        private val typeMap = HashMap<KClass<out Any>, KType>()
    }

    // ========== 播放列表 API ==========

    override suspend fun getPlaylistItems(
        id: String?,
        offset: Int,
        limit: Int
    ): Result<Pair<List<PlaylistWrapper>, String?>> {
        // Any exception, including token decoding and network errors, is returned as a failure
        // instead of being thrown.
        return try {
            val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val subToken = Json.decodeFromString<WebDAVToken>(folder.token)
            val serverUrl = SubsonicEngine.normalizeServerUrl(subToken.url)
            val requestUrl = "$serverUrl/rest/getPlaylists?${SubsonicSigner.buildAuthQuery(subToken)}"
            val response = httpClient.request(requestUrl) { method = HttpMethod.Get }
            // Non-2xx statuses are reported with the HTTP code before the body is read as a
            // Subsonic response.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val body = response.body<PlayListsResponse>()
            val subsonicResponse = body.subsonicResponse
            // Subsonic can answer HTTP 200 with a status other than "ok", so the envelope status
            // is checked separately.
            if (subsonicResponse == null || subsonicResponse.status != "ok") {
                return Result.failure(IllegalStateException("${response.status.value} is not ok"))
            }

            val playlists = subsonicResponse.playlists?.items
            // A null or empty playlist collection yields an empty page with no continuation key.
            if (playlists.isNullOrEmpty()) {
                return Result.success(Pair(emptyList(), null))
            }

            // The hash id combines server URL, folder name and remote playlist id, so the same
            // remote id on another server or folder gives a different id.
            val wrappers = playlists.map { playlist ->
                val hashId = HashIdGenerator.buildHashId(
                    serverUrl,
                    folder.name,
                    playlist.id
                )
                val wrapper = PlaylistEntity(
                    hashId = hashId,
                    name = playlist.name,
                    remoteId = playlist.id,
                    folderId = folder.id,
                    updateTime = playlist.changed?.let { ts ->
                        try {
                            // A missing or unparseable changed timestamp falls back to 0, so one
                            // bad date never fails the whole listing.
                            Instant.parse(ts).toEpochMilliseconds()
                        } catch (_: Exception) {
                            0L
                        }
                    } ?: 0L,
                    sortName = SortKeys.nameLetter(playlist.name),
                    null
                )
                // The cover URL is only built when the server reports a cover art id.
                val coverArt = playlist.coverArt
                val coverUrl = if (!coverArt.isNullOrEmpty()) {
                    "$serverUrl/rest/getCoverArt?id=$coverArt&${SubsonicSigner.buildAuthQuery(subToken)}"
                } else null
                PlaylistWrapper(wrapper, playlist.songCount, coverUrl)
            }
            // The whole list comes back in one response, so the continuation key is always null
            // and offset and limit are not used.
            Result.success(Pair(wrappers, null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

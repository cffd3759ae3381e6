package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.MediaComponents
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class NavidromeMediaService(
    private val serverId: Long,
    private val httpClient: HttpClient,
    private val api: NavidromeApi,
    private val settings: SongSort,
) : MediaService {

    override suspend fun scrobble(serverId: Long, songId: String, time: Long): Result<Unit> =
        api.scrobble(serverId, songId, time)

    override suspend fun reportNowPlaying(serverId: Long, songId: String, time: Long): Result<Unit> =
        api.reportNowPlaying(serverId, songId, time)

    override fun getSortSettings(): SortSettings = settings as SortSettings

    companion object {

        private val lock = Mutex()
        private val cache = hashMapOf<Long, ServerSession>()

        /** Logs in to the Navidrome server once per [serverId] and caches the resulting session. */
        suspend fun getServerSession(serverId: Long, httpClient: HttpClient): ServerSession? {
            // One process-wide mutex serializes all servers, so concurrent callers for the same
            // serverId wait and then hit the cache instead of logging in twice.
            lock.withLock {
                // The drive folder is looked up before the cache, so a removed folder returns null
                // even when a session is still cached.
                val drSource = MediaComponents.DriveComponents.getDrive().getFolder(serverId)
                if (drSource == null) {
                    return null
                }
                cache[serverId]?.let { return it }

                val account =
                    Json.decodeFromString<WebDAVToken>(drSource.config)
                // The normalized URL is used both for the login call and as the session's baseUrl.
                val url = SubsonicEngine.Server.normalizeServerUrl(account.url)
                val response = httpClient.post(URLBuilder("$url/auth/login").build()) {
                    contentType(ContentType.Application.Json)
                    // Credentials go as a JSON body, not query parameters.
                    val credentials = hashMapOf<String, String>()
                    credentials["username"] = account.username
                    credentials["password"] = account.password
                    setBody(Json.encodeToString(credentials))
                }
                // Failed logins are never cached, so the next call tries again.
                if (!response.status.isSuccess()) {
                    return null
                }

                val loginResponse = response.body<NavidromeLoginResponse>()
                if (loginResponse.error != null) {
                    return null
                }

                // A response with no error is assumed to carry both id and token; a missing one
                // throws here while the lock is held, and withLock releases it.
                val clientId = loginResponse.id!!
                val token = loginResponse.token!!
                return ServerSession(
                    clientId = clientId,
                    token = token,
                    baseUrl = SubsonicEngine.Server.normalizeServerUrl(account.url),
                    account = account,
                    drSource = drSource,
                ).also {
                    // Stored only after a full login, so the cache holds only complete sessions.
                    cache[serverId] = it
                }
            }
        }
    }
}

/*
 * Connects the app to an Emby server as a drive. authenticate posts credentials to the server's
 * AuthenticateByName endpoint and wraps the outcome in a Result. createFolder runs that login and,
 * on success, builds a Folder that stores the token and the extra params as JSON.
 * createDriveEngine keeps one EmbyEngine per folder id in the shared DriveProvider cache.
 * getRequestInfo uses that engine, under a lock shared by every instance, to append session query
 * parameters to a playback URL.
 */
package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.JellyfinLoginResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.PlatformUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.content.TextContent
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.time.Clock

class EmbyDrive(
    private val client: HttpClient,
    private val store: FolderRepository
) : FolderResolver, DriveProvider {

    companion object {
        /**
         * Held by the companion, so one lock serialises buildSessionParams across all EmbyDrive
         * instances.
         */
        private val mutex = Mutex()

        /**
         * Reports every outcome as a Result rather than throwing: 200 parses the login response,
         * 401 maps to a credentials message, and other statuses carry their code. Network and
         * parse exceptions are caught; for example, a 500 response gives "http error 500".
         */
        suspend fun authenticate(
            client: HttpClient,
            username: String,
            password: String,
            baseUrl: String,
            platformKey: String,
            deviceId: String,
        ): Result<JellyfinLoginResponse> {
            val url = "$baseUrl/Users/AuthenticateByName"

            val bodyMap = HashMap<String, String>()
            bodyMap["Username"] = username
            bodyMap["Pw"] = password

            val request = HttpRequestBuilder().apply {
                url(url)
                // The Authorization header is built from a fixed client name and version plus the
                // caller's deviceId and platformKey.
                header("Authorization", AuthHeaders.build("PureMusic", "1.0.0", deviceId, platformKey))
                // The body is a JSON object with Username and Pw keys, encoded from the map and
                // sent as text content.
                setBody(TextContent(Json.encodeToString(bodyMap), ContentType.Application.Json))
            }

            return try {
                val response: HttpResponse = client.post(request)

                when (response.status.value) {
                    200 ->
                        Result.success(response.body<JellyfinLoginResponse>())

                    401 ->
                        Result.failure(Exception("username or password error"))

                    else ->
                        Result.failure(Exception("http error ${response.status.value}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }

    override val type: Int
        get() = 10

    override suspend fun getReadMetadataFlag(song: Song): Int {
        // An online folder, looked up through the global drive holder rather than the injected
        // store, gets flag 4 whatever the song path is.
        val folder = MediaComponents.DriveHolder.drive.getFolder(song.sourceId)
        if (folder != null && folder.isOnline) {
            return 4
        }
        // Otherwise a path ending in strm gets 22, and any other path gets 20.
        return if (song.path.endsWith("strm")) {
            22
        } else {
            20
        }
    }

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Reuses any engine already cached under the folder id; a new EmbyEngine is created only
        // on the first request for that id.
        return DriveProvider.cache.getOrPut(folder.id) {
            EmbyEngine(client, folder, store)
        } as DriveEngine
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only a WebDAVToken is accepted; any other input returns a failure instead of throwing.
        if (any !is WebDAVToken) return Result.failure(IllegalStateException("type error"))
        return try {
            // This copy shadows the parameter, so the caller's map is left untouched; the username
            // and password are added to it before it is serialised into the folder's extra JSON.
            val params = HashMap<String?, String?>(params)
            params["username"] = any.username
            params["pwd"] = any.pwd

            val token = WebDAVToken(any.url, any.username, any.pwd)
            // The device name goes in as platformKey, matching authenticate's parameter order.
            val result =  authenticate(client, any.username, any.pwd, any.url, PlatformUtils.getDeviceName(), PlatformUtils.getDeviceId())
            if (result.isSuccess) {
                // The login response is not kept; the folder stores the original url, username and
                // pwd as its token. Id and timestamp both come from the current epoch
                // milliseconds, and oldFolder supplies only noteName, empty when it is null.
                Result.success(Folder(
                    Clock.System.now().toEpochMilliseconds(),
                    type,
                    Clock.System.now().toEpochMilliseconds(),
                    "Emby-${any.username}",
                    any.url,
                    oldFolder?.noteName ?: "",
                    Json.encodeToString(token),
                    Json.encodeToString(params),
                    isOnline,
                    false,
                    false
                ))
            } else {
                // Falls back to a generic message if the failed Result carries no exception.
                Result.failure(result.exceptionOrNull() ?: Exception("login failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Copies the folder with fresh timestamps under this drive's type.
    override fun resolve(folder: Folder): Folder {
        return Folder(
            Clock.System.now().toEpochMilliseconds(),
            type,
            Clock.System.now().toEpochMilliseconds(),
            folder.title,
            folder.desc,
            folder.noteName,
            folder.tokenJson,
            folder.extJson,
            folder.isOnline,
            false,
            folder.isHide
        )
    }

    override val isRestoreSyncTask: Boolean
        get() = true

    override val title: String
        get() = "Emby"

    override fun onAddClick(any: Any) {
        // The argument must be a RootComponent, and the cast throws otherwise; 10 matches this
        // drive's type.
        any as RootComponent
        any.openDrive(10, null)
    }

    override val isSupportQRLogin: Boolean
        get() = true

    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            val sessionParams = buildSessionParams(folder)
            // Example: for a url ending in stream?sourceId=5, sourceId is removed and the five
            // session keys are appended. An empty map, which is what session building returns on
            // failure, leaves the url unchanged, sourceId included.
            val finalUrl = if (sessionParams.isNotEmpty()) {
                val builder = URLBuilder(url)
                builder.parameters.remove("sourceId")
                for ((key, value) in sessionParams) {
                    builder.parameters.append(key, value)
                }
                builder.build().toString()
            } else url
            val headers = DriveHeaders.getClientHeaders(folder)
            Result.success(UploadRequest(finalUrl, headers, "GET", null))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Any exception inside the lock yields an empty map, which getRequestInfo treats as a signal
     * to leave the URL as it is.
     */
    private suspend fun buildSessionParams(folder: Folder): HashMap<String, String> {
        return mutex.withLock {
            try {
                val engine = createDriveEngine(folder) as EmbyEngine
                // The prepared token's username serves as UserId and its pwd as api_key, while
                // PlaySessionId is the current time in milliseconds.
                val token = engine.prepare()
                HashMap<String, String>().apply {
                    put("UserId", token.username)
                    put("DeviceId", PlatformUtils.getDeviceId())
                    put("PlaySessionId", Clock.System.now().toEpochMilliseconds().toString())
                    put("api_key", token.pwd)
                    put("EnableRedirection", "true")
                }
            } catch (e: Exception) {
                HashMap()
            }
        }
    }
}

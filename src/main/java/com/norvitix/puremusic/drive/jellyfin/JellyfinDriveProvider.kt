/*
 * Connects the app to a Jellyfin server. It logs a user in, turns a successful login into a stored
 * Folder record, and returns a cached EmbyDriveService engine for browsing that folder.
 * createFolder calls the companion login first and builds the Folder only when login succeeds,
 * storing the URL, username and password as a JSON token next to the extended params. resolve
 * copies an existing folder into a fresh record, and getRequestInfo attaches the folder's app
 * headers to GET requests.
 */
package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.model.JellyfinLoginResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.PlatformUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.content.TextContent
import kotlin.time.Clock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class JellyfinDriveProvider(
    private val httpClient: HttpClient,
    private val settings: FolderRepository,
) : DriveProvider, FolderResolver {

    companion object {

        /**
         * POSTs the credentials as a JSON body to /Users/AuthenticateByName, with baseUrl joined
         * as given. The Authorization header is built from the fixed client name and version plus
         * the device id and name.
         */
        suspend fun login(client: HttpClient, username: String, password: String, baseUrl: String, deviceName: String, deviceId: String): Result<JellyfinLoginResponse> {
            val data = hashMapOf(
                "Username" to username,
                "Pw" to password
            )
            // The request is built outside the try: only the call and the response handling are turned into a failure result
            val request = HttpRequestBuilder().apply {
                url("$baseUrl/Users/AuthenticateByName")
                header(
                    HttpHeaders.Authorization,
                    AuthHeaders.authorizationHeader(
                        "PureMusic",
                        "1.0.0",
                        deviceId,
                        deviceName
                    )
                )
                setBody(TextContent(Json.encodeToString(data), ContentType.Application.Json))
            }
            try {
                val response = client.post(request)
                // Only 200 is decoded into a JellyfinLoginResponse. 401 becomes a credentials
                // failure, and any other status becomes a failure carrying the numeric code, for
                // example "http error 500".
                val result = when (response.status.value) {
                    200 -> {
                        val loginResponse = response.body<JellyfinLoginResponse>()
                        Result.success(loginResponse)
                    }
                    401 -> {
                        Result.failure(Exception("username or password error"))
                    }
                    else -> {
                        Result.failure(Exception("http error ${response.status.value}"))
                    }
                }
                return result
            } catch (e: Exception) {
                // Exceptions from the call or from decoding the body are returned as a failure
                // rather than thrown to the caller.
                return Result.failure(e)
            }
        }
    }

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Engines are cached per folder id in the shared DriveProvider cache, so a folder whose
        // token or params change keeps its old engine until that cache entry is removed.
        return DriveProvider.cache.getOrPut(folder.id) {
            EmbyDriveService(httpClient, folder, settings)
        } as DriveEngine
    }

    override fun onAddClick(any: Any) {
        // The cast throws ClassCastException for anything other than a RootComponent. The 9 passed
        // on matches this provider's type.
        val component = any as RootComponent
        component.openDrive(9, null)
    }

    override suspend fun createFolder(any: Any, oldFolder: Folder?, params: HashMap<String, String>, isOnline: Boolean): Result<Folder> {
        // Only WebDAVToken credentials are accepted. Any other argument yields a failure without a
        // network call.
        if (any !is WebDAVToken) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        val data = hashMapOf(
            "Username" to any.username,
            "Pw" to any.pwd
        )
        return try {
            val loginResponse = login(
                httpClient,
                any.username,
                any.pwd,
                any.url,
                PlatformUtils.getDeviceName(),
                PlatformUtils.getDeviceId()
            )

            if (loginResponse.isSuccess) {
                // Copies the caller's map into a new nullable-typed map, so the caller's params
                // are left unchanged. The username and pwd keys overwrite any existing entries of
                // the same name.
                val params = HashMap<String?, String?>(params)
                params["username"] = any.username
                params["pwd"] = any.pwd
                val token = WebDAVToken(any.url, any.username, any.pwd)
                // The id and the third argument both come from the current epoch millis. The title
                // becomes "Jellyfin-" plus the username and desc holds the server URL. noteName is
                // kept from oldFolder when one is given, and is an empty string otherwise.
                Result.success(
                    Folder(
                        Clock.System.now().toEpochMilliseconds(),
                        type,
                        Clock.System.now().toEpochMilliseconds(),
                        "Jellyfin-${any.username}",
                        any.url,
                        oldFolder?.noteName ?: "",
                        Json.encodeToString(token),
                        Json.encodeToString<HashMap<String?, String?>>(params),
                        isOnline,
                        false,
                        false,
                    )
                )
            } else {
                // Passes on login's own exception, so messages such as "username or password
                // error" reach the caller.
                Result.failure(loginResponse.exceptionOrNull() ?: Exception("login error"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<UploadRequest> {
        return try {
            // Any exception while building the headers is returned as a failure instead of being
            // thrown.
            val headers = DriveHeaders.getAppHeaders(folder)
            val platformRequest = UploadRequest(
                url,
                headers,
                "GET",
                null
            )
            Result.success(platformRequest)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun resolve(folder: Folder): Folder {
        // Builds a fresh record with new timestamp-based values and this provider's type. Title,
        // desc, noteName, token, ext JSON, isOnline and isHide are copied from the source folder,
        // and the tenth argument is forced to false.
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
            folder.isHide,
        )
    }

    /**
     * Must stay equal to the number passed to openDrive in onAddClick.
     */
    override val type: Int
        get() = 9

    override val title: String
        get() = "Jellyfin"

    override val isSupportQRLogin: Boolean
        get() = true

    override val isRestoreSyncTask: Boolean
        get() = true

    override suspend fun getReadMetadataFlag(song: Song): Int {
        // Returns the same flag for every song, whatever its content.
        return 20
    }

}

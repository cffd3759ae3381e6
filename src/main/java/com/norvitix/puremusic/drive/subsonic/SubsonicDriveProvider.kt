/*
 * Connects a Subsonic server as a folder source. createFolder first checks the credentials with
 * pingServer against /rest/ping, then builds a Folder that stores the token and params as JSON.
 * Later, buildRequestInfo reads the token back from tokenJson to sign request URLs.
 * createDriveEngine keeps one SubsonicCacheEngine per folder id in DriveProvider.cache and reuses
 * it. resolve makes a copy of an existing folder under a new time-based id.
 */
package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.model.SubsonicPingResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.fast.subsonic.SubsonicCacheEngine
import com.norvitix.puremusic.media.drive.DriveHolder
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.time.Clock

class SubsonicDriveProvider(private val client: HttpClient): FolderResolver, DriveProvider {
    companion object {
        /**
         * Returns success(true) only when the reply is 2xx and its JSON body has
         * subsonicResponse.status "ok". Every other outcome becomes a failure with a message.
         * Network and parsing exceptions are caught and returned as failures rather than thrown.
         */
        suspend fun pingServer(client: HttpClient,
                               serverUrl: String, token: WebDAVToken): Result<Boolean> {
            return try {
                val normalizedUrl = SubsonicEngine.normalizeServerUrl(serverUrl)
                val queryString = SubsonicSigner.buildAuthQuery(token)
                // buildAuthQuery makes a new time-based salt and token on each call, so every ping
                // URL is freshly signed.
                val pingUrl = normalizedUrl + "/rest/ping?" + queryString

                val response: HttpResponse = client.get {
                    url(pingUrl)
                }
                // A 2xx reply still fails unless the body's status is "ok". An error body is
                // turned into the message "code:message".
                if (response.status.value in 200..299) {
                    val body = response.body<SubsonicPingResponse>()
                    if (body.subsonicResponse != null) {
                        if (body.subsonicResponse.status == "ok") {
                            Result.success(true)
                        } else {
                            if (body.subsonicResponse.error != null) {
                                Result.failure(Exception("${body.subsonicResponse.error.code}:${body.subsonicResponse.error.message}"))
                            } else {
                                Result.failure(Exception("unknown error"))
                            }
                        }
                    } else {
                        Result.failure(Exception("unknown error"))
                    }
                } else if (response.status.value in 403..499) {
                    Result.failure(Exception("username or password error"))
                } else {
                    Result.failure(Exception("http status error ${response.status.value}"))
                }
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

        // URLs that already carry a salt ("&s=") are used as they are; others get the auth query appended.
        @JvmStatic
        fun buildRequestInfo(folder: Folder, url: String): UploadRequest {
            // Json.decodeFromString throws if tokenJson is not a valid WebDAVToken. Neither this
            // method nor getRequestInfo catches it.
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            if (url.contains("&s=")) {
                return UploadRequest(
                    url,
                    mapOf(),
                    "GET",
                    null
                )
            } else {
                // Example: "…/stream?id=5" becomes "…/stream?id=5&u=…", while "…?id=5&" gets the
                // query appended directly, so the URL never has a doubled ampersand.
                val fullUrl = if (url.endsWith("&")) {
                    url + SubsonicSigner.buildAuthQuery(token)
                } else {
                    "$url&${SubsonicSigner.buildAuthQuery(token)}"
                }
                return UploadRequest(
                    fullUrl,
                    mapOf(),
                    "GET",
                    null
                )
            }
        }
    }

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Reuses the cached engine for this folder id. A missing entry, or one that is not a
        // DriveEngine, is replaced by a new SubsonicCacheEngine.
        return (DriveProvider.cache[folder.id] as? DriveEngine) ?: SubsonicCacheEngine(client, folder).also {
            DriveProvider.cache[folder.id] = it
        }
    }


    override val type: Int
        get() = 8

    /**
     * The flag depends only on the song's source folder. A folder that cannot be found is treated
     * the same as an offline one and returns 20.
     */
    override suspend fun getReadMetadataFlag(song: Song): Int {
        val folder = DriveHolder.drive.getFolder(song.sourceId)
        val isOnlineFolder = folder != null && folder.isOnline
        return if (isOnlineFolder)  {
            4
        } else {
            20
        }
    }

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<UploadRequest> {
        return Result.success(buildRequestInfo(folder, url))
    }

    override suspend fun createFolder(
        oauthToken: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnLnFolder: Boolean
    ): Result<Folder> {
        // Only a WebDAVToken is accepted, because its url, username and password are needed for
        // the ping and for the stored tokenJson.
        if (oauthToken !is WebDAVToken) {
            return Result.failure(IllegalStateException("type error $oauthToken"))
        }
        val pingResult = pingServer(client, oauthToken.url, oauthToken)
        if (pingResult.isSuccess) {
            // id and createTime read the clock separately, so they can differ by a millisecond.
            // noteName is carried over from oldFolder when one is given.
            val folder = Folder(
                id = Clock.System.now().toEpochMilliseconds(),
                type = type,
                createTime = Clock.System.now().toEpochMilliseconds(),
                title = "Subsonic-${oauthToken.username}",
                desc = "${oauthToken.url}",
                noteName = oldFolder?.noteName ?: "",
                tokenJson = Json.encodeToString(oauthToken),
                extJson = Json.encodeToString(params),
                isOnline = isOnLnFolder,
                isHide = false,
                tokenInvalid = false
            )
            return Result.success(folder)
        } else {
            // Passes on the ping's own error, such as a server "code:message" or an HTTP status
            // message.
            return Result.failure(pingResult.exceptionOrNull() ?: Exception("login error"))
        }

    }

    override val title: String
        get() = "Subsonic"

    override val isSupportQRLogin: Boolean = true

    override val isRestoreSyncTask = false

    /**
     * Copies every field except id and createTime, which take the current time, and isHide, which
     * is reset to false.
     */
    override fun resolve(folder: Folder): Folder {
        return Folder(
            id = Clock.System.now().toEpochMilliseconds(),
            type = type,
            createTime = Clock.System.now().toEpochMilliseconds(),
            title = folder.title,
            desc = folder.desc,
            noteName = folder.noteName,
            tokenJson = folder.tokenJson,
            extJson = folder.extJson,
            isOnline = folder.isOnline,
            isHide = false,
            tokenInvalid = folder.tokenInvalid
        )
    }

    override fun onAddClick(activity: Any) {
        // The cast throws if activity is not a RootComponent. The 8 passed to openDrive is the
        // same value as type.
        activity as RootComponent
        activity.openDrive(8, null)
    }

}

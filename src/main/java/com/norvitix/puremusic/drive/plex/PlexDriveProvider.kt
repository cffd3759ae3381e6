/*
 * Supplies the Plex drive type: it turns a WebDAVToken login into a stored Folder and prepares
 * authenticated GET requests for that folder's URLs. createFolder stores the token and the device
 * id and name as JSON inside the Folder, and getRequestInfo later decodes them to build Plex
 * headers through PlexHeaders. Engines are kept in the shared DriveProvider.cache keyed by folder
 * id.
 */
package com.norvitix.puremusic.drive.plex

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class PlexDriveProvider(private val httpClient: HttpClient) : DriveProvider {
    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Whatever is cached under the id is returned, so a later Folder object with the same id
        // reuses the engine built from the first one.
        val exist = DriveProvider.cache[folder.id]
        return if (exist != null) {
            exist as DriveEngine
        } else {
            val state = PlexEngine(httpClient, folder)
            DriveProvider.cache[folder.id] = state
            state
        }
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean,
    ): Result<Folder> {
        // A wrong token type comes back as a failed Result rather than an exception.
        if (any !is WebDAVToken) {
            return Result.failure(IllegalStateException("type error $any"))
        }
        val deviceId = AppPaths.machineIdHash()
        val deviceName = AppPaths.osDescription()
        // This writes into the caller's map; the keys are persisted in extJson and read back by
        // getRequestInfo.
        params["deviceId"] = deviceId
        params["deviceName"] = deviceName
        // The id and createTime come from two clock reads and may differ, and noteName is kept
        // from oldFolder when one is given, e.g. username "alice" gives the title "Plex-alice".
        return Result.success(
            Folder(
                id = Clock.System.now().toEpochMilliseconds(),
                type = type,
                createTime = Clock.System.now().toEpochMilliseconds(),
                title = "Plex-" + any.username,
                desc = any.url,
                noteName = oldFolder?.noteName ?: "",
                tokenJson = Json.encodeToString(any),
                extJson = Json.encodeToString(params),
                isOnline = isOnline,
                isHide = false,
                tokenInvalid = false
            )
        )
    }

    // This value must match the type passed to openDrive in onAddClick.
    override val type: Int
        get() = 11

    override val title: String
        get() = "Plex"

    override fun onAddClick(any: Any) {
        (any as RootComponent).openDrive(11, null)
    }

    override suspend fun getReadMetadataFlag(song: Song): Int {
        return 20
    }

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<UploadRequest> {
        val decodeFolderToken =
            Json.decodeFromString<WebDAVToken>(folder.tokenJson)
        val params = Json.parseToJsonElement(folder.extJson).jsonObject
        // A missing key becomes "", which the filtering below then drops, so the identifier header
        // is not sent.
        val deviceId = params["deviceId"]?.jsonPrimitive?.content
            ?: ""
        val deviceName = params["deviceName"]?.jsonPrimitive?.content
            ?: ""
        // The Plex token is taken from the password field of the stored WebDAVToken.
        val headers = PlexHeaders.buildHeaders(
            clientName = "PureMusic",
            version = "1.0.0",
            clientId = deviceId,
            device = deviceName,
            token = decodeFolderToken.pwd,
        )
        // Only non-empty header values are sent
        val cleanHeaders = HashMap<String, String>()
        // For example, a null pwd leaves X-Plex-Token out entirely.
        for ((k, v) in headers) {
            if (!v.isNullOrEmpty()) {
                cleanHeaders[k] = v
            }
        }
        return try {
            Result.success(
                UploadRequest(
                    url = url,
                    headers = cleanHeaders,
                    "GET",
                    null
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override val isSupportQRLogin: Boolean
        get() = false
    override val isRestoreSyncTask: Boolean
        get() = false
}

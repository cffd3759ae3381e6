/*
 * Creates and caches WebDAV drive engines, builds Folder records from a WebDAVToken and turns
 * stored file URLs back into authenticated GET requests. createFolder serializes the token into
 * tokenJson, and WebDavDriveEngine decodes it when createDriveEngine first builds an engine for
 * that folder id. getRequestInfo removes the query parameters that the engine's buildFileUrl
 * appends.
 */
package com.norvitix.puremusic.drive.webdav

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import io.ktor.client.HttpClient
import io.ktor.http.URLBuilder
import kotlin.time.Clock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class WebDavDriveFactory (
    private val httpClient: HttpClient,
) : FolderResolver, DriveProvider {

    override fun createDriveEngine(folder: Folder): DriveEngine {
        // Engines are cached by folder.id in the shared DriveProvider cache. A later call with a
        // changed Folder under the same id gets the engine built from the earlier Folder,
        // including its token and roots.
        val cache = DriveProvider.cache
        var drive = cache[folder.id]
        if (drive == null) {
            drive = WebDavDriveEngine(httpClient, folder)
            cache[folder.id] = drive
        }
        return drive as DriveEngine
    }

    override suspend fun createFolder(any: Any, oldFolder: Folder?, params: HashMap<String, String>, isOnline: Boolean): Result<Folder> {
        // Only a WebDAVToken is accepted; anything else yields a failure result rather than an
        // exception.
        if (any is WebDAVToken) {
            // id and createTime come from two separate clock reads, so they can differ by a
            // millisecond. noteName is carried over from oldFolder when one is given, otherwise it
            // is empty.
            val folder = Folder(
                id = Clock.System.now().toEpochMilliseconds(),
                type = type,
                createTime = Clock.System.now().toEpochMilliseconds(),
                title = "WebDAV-" + any.username,
                desc = any.url,
                noteName = oldFolder?.noteName ?: "",
                tokenJson = Json.encodeToString(WebDAVToken.Companion.serializer(), any),
                extJson = Json.encodeToString(params),
                isOnline = isOnline,
                isHide = false,
                tokenInvalid = false,
            )
            return Result.success(folder)
        } else {
           return Result.failure(IllegalStateException("type error"))
        }
    }

    override fun resolve(folder: Folder): Folder {
        // Returns a copy under a fresh id and createTime, with this factory's type and isHide
        // reset to false. Token, extras, online flag and tokenInvalid are kept as they are.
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
            tokenInvalid = folder.tokenInvalid,
        )
    }

    /**
     * Must match the type passed to openDrive in onAddClick.
     */
    override val type: Int
        get() = 2

    override suspend fun getRequestInfo(folder: Folder, url: String): Result<UploadRequest> {
        return try {
            // drop the query parameters added when the file URL was built
            val withoutQuery = URLBuilder(url).apply {
                parameters.remove("sourceId")
                parameters.remove("updateTime")
            }.build().toString()

            // The request is a GET with no body, using basic-auth headers derived from the folder.
            Result.success(
                UploadRequest(
                    withoutQuery,
                    DriveHeaders.getBasicAuthHeaders(folder),
                    "GET",
                    null
                )
            )
        } catch (e: Exception) {
            // A URL that URLBuilder cannot parse ends up here as a failure result instead of
            // propagating.
            Result.failure(e)
        }
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "WebDAV"

    /**
     * The component must be a RootComponent; any other type throws ClassCastException.
     */
    override fun onAddClick(component: Any) {
        (component as RootComponent).openDrive(2, null)
    }

    override val isSupportQRLogin: Boolean
        get() = true
}

/*
 * Connects a Navidrome server as a music source: a WebDAVToken login is checked with the Subsonic
 * ping, then the token and extra params are stored as JSON in a new Folder. Engines are built per
 * folder and reused from the shared DriveProvider cache, keyed by the folder's createTime. That
 * makes the createTime set in createFolder or resolve decide which engine a folder gets. Request
 * info and server checks go through SubsonicDriveProvider helpers.
 */
package com.norvitix.puremusic.drive.navidrome

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlinx.serialization.json.Json

class NavidromeDrive(
    private val httpClient: HttpClient
) : FolderResolver, DriveProvider {

    /**
     * Returns the cached engine for this createTime when one exists. Otherwise it builds a
     * NavidromeEngine and caches it, so later calls for the same folder share one engine.
     */
    override fun createDriveEngine(folder: Folder): DriveEngine {
        var engine = DriveProvider.cache[folder.createTime] as? DriveEngine
        if (engine == null) {
            engine = NavidromeEngine(httpClient, folder)
            DriveProvider.cache[folder.createTime] = engine
        }
        return engine
    }

    override suspend fun createFolder(
        any: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        // Only a WebDAVToken carries the url and credentials, so any other type fails without
        // contacting the server.
        if (any !is WebDAVToken) {
            val e = IllegalStateException("type error $any")
            return Result.failure(e)
        }
        val result = SubsonicDriveProvider.pingServer(httpClient, any.url, any)
        if (result.isSuccess) {
            return Result.success(
                Folder(
                    id = Clock.System.now().toEpochMilliseconds(),
                    type = type,
                    createTime = Clock.System.now().toEpochMilliseconds(),
                    title = "Navidrome-" + any.username,
                    desc = any.url,
                    noteName = oldFolder?.noteName ?: "",
                    tokenJson = Json.encodeToString(any),
                    extJson = Json.encodeToString(params),
                    isOnline = isOnline,
                    isHide = false,
                    tokenInvalid = false
                )
            )
        } else {
            // Passes on the ping's own exception and uses the generic one only when the failure
            // carries none.
            return Result.failure(result.exceptionOrNull() ?: Exception("login error"))
        }
    }

    /**
     * The copy gets a fresh createTime, so it gets its own engine cache key instead of sharing the
     * original's.
     */
    override fun resolve(folder: Folder): Folder {
        return folder.copy(
            createTime = Clock.System.now().toEpochMilliseconds(),
            id = Clock.System.now().toEpochMilliseconds()
        )
    }


    override val type: Int = 15

    override suspend fun getReadMetadataFlag(song: Song): Int {
        val folder = DriveHolder.drive.getFolder(song.sourceId)
        // A missing folder counts as not online and gets 20.
        if (folder?.isOnline == true) {
            return 4
        }
        return 20
    }

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<Any> {
        return Result.success(SubsonicDriveProvider.buildRequestInfo(folder, url))
    }

    override val isRestoreSyncTask: Boolean = true

    override val title: String = "Navidrome"

    /**
     * Throws ClassCastException unless given a RootComponent, and opens the drive screen with no
     * existing folder.
     */
    override fun onAddClick(any: Any) {
        (any as RootComponent).openDrive(type, null)
    }

    override val isSupportQRLogin: Boolean = true
}

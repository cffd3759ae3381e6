/*
 * Connects the app to an Alist or OpenList server. It turns a WebDAVToken into a Folder record,
 * gives each folder one shared WebDavFileLoader engine, and builds the GET request used to fetch a
 * song. getRequestInfo reads the path parameter from the song URL, asks an AlistSession for file
 * and user info, and builds a "/d" download link from the server URL, the user's base path, the
 * encoded path and an optional sign. Resolved links and user info sit in caches on the companion
 * object, so every instance shares them, keyed by song URL and by folder id.
 */
package com.norvitix.puremusic.drive.alist

import androidx.collection.LruCache
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveEngine
import com.norvitix.puremusic.drive.FolderResolver
import com.norvitix.puremusic.drive.DriveProvider
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.drive.model.AlistFile
import com.norvitix.puremusic.drive.model.AlistUser
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.HttpClient
import io.ktor.http.Url
import io.ktor.http.encodeURLPath
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class AlistDriveProvider(private val httpClient: HttpClient) : FolderResolver, DriveProvider {

    /**
     * Holds a resolved link and the epoch milliseconds at which it was stored, which
     * getRequestInfo compares with now() to decide whether it has expired.
     */
    private data class UrlCache(val url: String, val time: Long)

    companion object {
        /**
         * Holds up to 100 resolved links, keyed by the incoming song URL.
         */
        private val urlCache = LruCache<String, UrlCache>(100)
        /**
         * Nothing in this class removes entries, so user info is fetched once per folder id.
         */
        private val userCache = mutableMapOf<Long, AlistUser>()
    }

    @OptIn(ExperimentalTime::class)
    private fun now(): Long = Clock.System.now().toEpochMilliseconds()

    /**
     * Returns the engine already stored for this folder id; otherwise it creates one and stores it
     * first, so later calls get the same instance.
     */
    override fun createDriveEngine(folder: Folder): DriveEngine {
        return (DriveProvider.cache[folder.id] ?: run {
            WebDavFileLoader(httpClient, folder).apply {
                DriveProvider.cache[folder.id] = this
            }
        }) as DriveEngine
    }

    override suspend fun createFolder(
        data: Any,
        oldFolder: Folder?,
        params: HashMap<String, String>,
        isOnline: Boolean
    ): Result<Folder> {
        val d = data
        // Any data other than a WebDAVToken gives a failed Result rather than throwing. The note
        // name is kept from oldFolder when one is given.
        return if (d is WebDAVToken) {
            Result.success(
                Folder(
                    now(),
                    type,
                    now(),
                    "Alist-${d.username}",
                    d.url,
                    oldFolder?.noteName?:"",
                    Json.encodeToString(d),
                    Json.encodeToString(params),
                    isOnline,
                    false,
                    false
                )
            )
        } else {
            Result.failure(IllegalStateException("type error"))
        }
    }

    /**
     * Gives the folder a new id and timestamp from now() and copies the other fields.
     */
    override fun resolve(folder: Folder): Folder {
        return Folder(
            now(), type, now(), folder.title, folder.desc,
            folder.noteName, folder.tokenJson,folder.extJson, folder.isOnline, false, folder.tokenInvalid
        )
    }

    override suspend fun getReadMetadataFlag(song: Song): Any? = DriveProvider.checkFolderStatus(song)

    override val type: Int
        get() = 12
    override val isRestoreSyncTask: Boolean
        get() = false

    override val title: String
        get() = "OpenList/Alist"

    /**
     * The context must be a RootComponent, or the cast throws; 12 matches type.
     */
    override fun onAddClick(context: Any) {
        (context as RootComponent).openDrive(12, null)
    }

    override val isSupportQRLogin: Boolean
        get() = true

    override suspend fun getRequestInfo(
        folder: Folder,
        url: String
    ): Result<UploadRequest> {
        return try {
            val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val session = AlistSession(folder.id, token, NetworkClients.client)
            // Authorization is fetched on every call, even when the link comes from the cache.
            val auth = session.getAuthorization()

            val urlCache = urlCache[url]
            // A resolved download link is reused for up to three minutes
            val originalUrl = if (urlCache != null && (now() - urlCache.time < 3 * 60 * 1000L)) {
                urlCache.url
            } else {
                val urlObj = Url(url)
                val path = urlObj.parameters["path"]
                // A missing or empty path returns early, so nothing is cached.
                if (path.isNullOrEmpty()) {
                    return Result.failure(IllegalStateException("path is null"))
                }
                val alistFile = session.getFileInfo(path)
                val userInfo = userCache[folder.id] ?: session.getUserInfo().also {
                    userCache[folder.id] = it
                }
                // A base path of "/" counts as none, which avoids a doubled slash.
                val basePath = if (!userInfo.basePath.isNullOrEmpty() && userInfo.basePath != "/") {
                    userInfo.basePath
                } else {
                    ""
                }
                val encodedPath = path.encodeURLPath()
                val baseUrl = token.url
                // For example, base path "/music" and path "/a b.mp3" give
                // ".../d/music/a%20b.mp3".
                val downloadUrl = if (baseUrl.endsWith("/")) {
                    "${baseUrl}d${basePath}${encodedPath}"
                } else {
                    "${baseUrl}/d${basePath}${encodedPath}"
                }
                val sign = alistFile.sign
                // When the file info carries a sign, it becomes the link's only query parameter.
                val urlWithSign = if (!sign.isNullOrEmpty()) {
                    "$downloadUrl?sign=$sign"
                } else {
                    downloadUrl
                }
                UrlCache(urlWithSign, now()).also {
                    AlistDriveProvider.urlCache.put(url, it)
                }
                urlWithSign
            }
            val headers = hashMapOf<String, String>()
            if (!auth.isNullOrEmpty()) {
                headers["Authorization"] = auth
            }
            headers["User-Agent"] =
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/114.0.0.0 Safari/537.36 CottonMusic"

            Result.success(
                UploadRequest(
                    originalUrl,
                    headers,
                    "GET",
                    null
                )
            )
        } catch (e: Exception) {
            // Errors from parsing the token or URL and from the session calls come back as a
            // failed Result.
            Result.failure(e)
        }
    }
}

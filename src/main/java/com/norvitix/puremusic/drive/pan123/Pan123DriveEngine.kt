/*
 * Scans a cloud drive folder tree through paged listing calls and resolves playable download links
 * for its files. Both scan entry points check the folder's token-invalid flag and refresh an
 * expired token, then hand a starting folder to walkFolder, which pages through each folder,
 * collects accepted non-folder entries into one shared list and recurses into subfolders.
 * getDownloadUrl runs under a mutex, returns a cached link from the database until its expiration
 * passes, and otherwise calls requestDownloadUrl. That method stores each new link for five
 * minutes and retries once after a token refresh when the server answers 401 or 402.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.db.model.DriveFileDownUrlInfo
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.X123FileDownInfoResponse
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.model.ApiErrorResponse
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.auth_token_invalid
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsText
import kotlin.time.Clock
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class Pan123DriveEngine(
    folder: Folder,
    client: HttpClient,
    folderRepository: FolderRepository
) : BaseDriveEngine(folder, client, folderRepository) {

    /**
     * Lets only one cache check and link request run at a time across all file ids on this engine,
     * so lookups happen one after another.
     */
    private val mutex = Mutex()
    private val logTag = "X123DriveEngine"

    /**
     * Unknown fields in the download-info response are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * The refresh token is force-unwrapped, so a token without one throws before any request is
     * sent; on success the new token's createTime is stamped with the local clock in epoch
     * milliseconds.
     */
    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        val response = DriveAuth.postRefreshForm(
            httpClient,
            "https://open-api.123pan.com/api/v1/oauth2/access_token",
            token.refreshToken!!,
            "exampleapp://oauth-callback/123drive",
            "YOUR_CLIENT_ID",
            "YOUR_CLIENT_SECRET"
        )
        val code = response.status.value
        // Any 2xx status counts as success; a 401 also calls updateFolderFlag(true) before the
        // failure is returned.
        if (code in 200..299) {
            val bean = response.body<Auth2Token>()
            bean.createTime = Clock.System.now().toEpochMilliseconds()
            return Result.success(bean)
        } else {
            if (code == 401) {
                updateFolderFlag(true)
            }
            return Result.failure(DriveHttpException(code))
        }
    }

    override suspend fun fetchItems(
        maxDepth: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        val nameWhitelist: DriveFileFilter = ListNameFilter(names)
        return listChildren(maxDepth, nameWhitelist, listener)
    }

    override suspend fun fetchItemsWithKey(
        key: Any,
        maxNum: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        if (folder.tokenInvalid) {
            error(getString(Res.string.auth_token_invalid))
        }
        refreshTokenIfExpired()
        val files = mutableListOf<DriveFile>()
        // maxNum is passed into walkFolder's maxDepth slot, so it limits how deep folders are
        // walked, not how many files are returned.
        val nameWhitelist: DriveFileFilter = ListNameFilter2(names)
        // key must be a DriveData or the cast throws; after the cast, key is smart-cast, which is
        // why key.fileId compiles on the next line.
        val parentPath = (key as DriveData).path
        // A missing or non-numeric fileId falls back to folder id 0.
        walkFolder(key.fileId?.toLongOrNull()?:0L, parentPath, files, 1, nameWhitelist, maxNum, listener)
        return files
    }

    private suspend fun listChildren(
        maxDepth: Int,
        nameWhitelist: DriveFileFilter,
        listener: ScanListener?
    ): List<DriveFile> {
        if (folder.tokenInvalid) {
            error(getString(Res.string.auth_token_invalid))
        }
        refreshTokenIfExpired()
        val files = mutableListOf<DriveFile>()
        // Every configured path is walked into the same list, so results and progress counts add
        // up across all roots.
        paths.forEach {
            val parentPath = it.path
            walkFolder(it.fileId?.toLongOrNull()?:0L, parentPath, files, 1, nameWhitelist, maxDepth, listener)
        }
        return files
    }

    private suspend fun walkFolder(
        folderId: Long,
        parentPath: String,
        output: MutableList<DriveFile>,
        depth: Int,
        nameWhitelist: DriveFileFilter,
        maxDepth: Int,
        listener: ScanListener?
    ) {
        // Depth starts at 1, so maxDepth 1 lists only the start folder's own files and maxDepth 0
        // lists nothing.
        if (depth > maxDepth) return
        // A service is built for each folder visited, using the token value current at that
        // moment.
        val service = Pan123Service(folder.id, token, httpClient)
        val limit = 100
        var lastFileId: Long? = null
        var hasMore = true
        val subFolders = mutableListOf<Pan123Service.ItemWrapper>()
        do {
            // The first page is requested with a null cursor; each page returns its items plus the
            // id to continue from.
            val (items, nextId) = service.listItems(folderId.toString(), parentPath, lastFileId?.toString(), limit)
            lastFileId = nextId
            // Paging ends when the next id is null, 0 or -1. For example, a second page returning
            // -1 still has its items handled before the loop stops.
            hasMore = lastFileId != null && lastFileId != 0L && lastFileId != -1L
            for (wrap in items) {
                val item = wrap.item
                // Folders are held back and walked only after every page of this folder is done,
                // so a folder's own files come before its subfolders' files.
                if (item.type == 1) { // folder
                    subFolders.add(wrap)
                    continue
                }
                if (!nameWhitelist.accept(item.filename, false)) continue
                // A missing size is stored as 0.
                val len = item.size ?: 0L
                val playUrl: String? = Pan123Service.buildDownloadUrl(folder.id, item.fileId)
                
                // Folders never reach this point, so isFolder is always false here; the key
                // combines the folder type and the item's file id.
                output.add(
                    DriveFile(
                        key = "${folder.type}-${item.fileId}",
                        name = item.filename,
                        createTime = Pan123Service.parseTime(item.createAt),
                        modifiedTime = Pan123Service.parseTime(item.updateAt),
                        url = playUrl,
                        size = len,
                        folderId = folder.id,
                        folderName = folder.type.toString(),
                        parentPath = wrap.path,
                        fileId = item.fileId.toString(),
                        isFolder = item.type == 1
                    )
                )
            }
            // Reports the running total for the whole walk once per page, not the count for this
            // folder.
            listener?.onProgress(output.size)
        } while (hasMore)

        for (sub in subFolders) {
            // Avoids a double slash at the root: "Music" under "/" gives "/Music", and under "/A"
            // gives "/A/Music".
            val subParentPath = if (parentPath == "/") "/${sub.item.filename}" else "$parentPath/${sub.item.filename}"
            walkFolder(sub.item.fileId, subParentPath, output, depth + 1, nameWhitelist, maxDepth, listener)
            // Waits 500 ms after each subfolder's walk finishes, before starting the next one.
            delay(500)
        }
    }

    override fun getRootFolder(): DriveData {
        // Throws if no paths are configured.
        return paths.firstOrNull()!!
    }

    suspend fun getDownloadUrl(fileId: String): Result<String> {
        mutex.withLock {
            val urlInfo = DatabaseHolder.database().urlCacheDao().findByName(fileId)
            if (urlInfo != null) {
                // A cache entry is used only while its expiration, in epoch milliseconds, is later
                // than now; an expired entry is logged and then falls through to a network
                // request.
                if (urlInfo.expiration > Clock.System.now().toEpochMilliseconds()) {
                    Logger2.e(logTag, "load url from db cache $fileId ${urlInfo.url}", true)
                    return Result.success(urlInfo.url)
                } else {
                    Logger2.e(
                        logTag,
                        "load url from db cache expiration $fileId ${urlInfo.url}",
                        true
                    )
                }
            }
            // Called while the mutex is still held; the retry inside requestDownloadUrl calls
            // itself directly and never locks again, so it cannot deadlock.
            return requestDownloadUrl(fileId, null)
        }
    }

    /**
     * retryCount is null on the first attempt and 1 on the single retry after a token refresh.
     */
    private suspend fun requestDownloadUrl(fileId: String, retryCount: Int?): Result<String> {
        if (folder.tokenInvalid) {
            return Result.failure(ApiErrorResponse(401, getString(Res.string.auth_token_invalid)))
        }
        // The folder's OAuth headers are sent along with a fixed Platform header, and the file id
        // is sent as a query parameter.
        val headers = DriveHeaders.getOAuth2Headers(folder)
        try {
            val request = httpClient.prepareGet("https://open-api.123pan.com/api/v1/file/download_info") {
                headers.forEach { (name, value) ->
                    header(name, value)
                }
                header("Platform", "open_platform")
                parameter("fileId", fileId)
            }
            val response = request.execute()
            val code = response.status.value
            if (code in 200..299) {
                val obj = response.bodyAsText()
                    .run {
                        json.decodeFromString<X123FileDownInfoResponse>(this)
                    }

                // Success needs both a 2xx HTTP status and an API-level code of 0; any other API
                // code becomes a DriveException carrying that code and message.
                if (obj.code == 0) {
                    val data = obj.data
                    val url = data?.downloadUrl
                    val size = data?.size ?: 0L
                    // A success reply with no link, or an empty one, is treated as a failure and
                    // is not cached.
                    if (url.isNullOrEmpty()) {
                        Logger2.e(logTag, "123 get drive info data empty", true)
                        return Result.failure(IllegalStateException())
                    } else {
                        // cache the download url for five minutes
                        DatabaseHolder.database().urlCacheDao().insert(
                            DriveFileDownUrlInfo(
                                fileId,
                                folder.id,
                                url,
                                Clock.System.now().toEpochMilliseconds() + 300000,
                                size
                            )
                        )
                        return Result.success(url)
                    }
                } else {
                    Logger2.e(logTag, "123_drive_file_error ${obj.code} ${obj.message}", true)
                    return Result.failure(DriveException(obj.code, "123:${obj.code}-${obj.message}"))
                }
            } else {
                Logger2.e(logTag, "123_drive_file_http_error $code", true)
                // On 401 or 402 the first attempt refreshes the token and tries once more with
                // retryCount 1. If that retry fails the same way, it returns the auth error
                // instead of refreshing again, so it cannot loop.
                if (code == 401 || code == 402) {
                    if (retryCount != 1) {
                        val flag = refreshToken()
                        if (flag.isFailure) {
                            return Result.failure(
                                ApiErrorResponse(
                                    code,
                                    getString(Res.string.auth_token_invalid)
                                )
                            )
                        }
                        return requestDownloadUrl(fileId, 1)
                    } else {
                        return Result.failure(ApiErrorResponse(code, getString(Res.string.auth_token_invalid)))
                    }
                }
                // Every other non-2xx status is returned as a DriveHttpException with that status.
                return Result.failure(DriveHttpException(code))
            }
        } catch (e: Exception) {
            // Request, network and decoding exceptions are all logged and returned as a failed
            // Result instead of being thrown.
            Logger2.e("123 request error ", logTag, e, true)
            return Result.failure(e)
        }
    }
}

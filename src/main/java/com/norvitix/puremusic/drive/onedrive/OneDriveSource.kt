/*
 * Scans a OneDrive source's root folders through OneDriveClient and turns the listed items into
 * DriveFile records. Each entry point first refreshes an expired token and builds a client from
 * the current token. It then walks each folder page by page and recurses into subfolders. There
 * are two parallel walkers: fetchChildren keeps raw items wrapped with their paths, while
 * fetchChildrenPaged converts each item to a SimpleDriveFile as it goes, and the companion then
 * maps those into DriveFile. A 401 on any page refreshes the token before the error propagates.
 */
package com.norvitix.puremusic.drive.onedrive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.OneDriveItem
import com.norvitix.puremusic.drive.model.OneDriveItemWrapper
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import io.ktor.client.HttpClient
import kotlin.time.Instant

class OneDriveSource(
    folder: Folder,
    client: HttpClient,
    repository: FolderRepository
) : BaseDriveEngine(folder, client, repository) {

    /**
     * Stateless helpers; every DriveFile built here gets a key prefixed by folder.type and a
     * content URL tagged with folder.id.
     */
    companion object DriveFileFactory {

        /**
         * isFolder is true whenever the item carries a folder facet; both times come from the
         * item's date strings, so a malformed string makes this throw.
         */
        fun createFromItem(folder: Folder, item: OneDriveItem, path: String): DriveFile {
            return DriveFile(
                key = buildUniqueId(folder, item.id),
                name = item.name,
                createTime = parseCreatedTime(item),
                modifiedTime = parseModifiedTime(item),
                url = buildContentUrl(folder, OneDriveClient.ItemMapper.getDriveId(item), OneDriveClient.ItemMapper.getParentId(item)),
                size = item.size,
                folderId = folder.id,
                folderName = folder.type.toString(),
                parentPath = path,
                fileId = item.id,
                isFolder = item.folder != null
            )
        }

        fun createFromSimpleFile(folder: Folder, file: SimpleDriveFile): DriveFile {
            // When extendId1 is null the drive segment falls back to "me", giving
            // .../drives/me/items/<fileId>/content?sourceId=<folder.id>.
            return DriveFile(
                key = buildUniqueId(folder, file.fileId),
                name = file.fileName,
                createTime = file.createTime,
                modifiedTime = file.updateTime,
                url = buildContentUrl(folder, file.extendId1 ?: "me", file.fileId),
                size = file.fileLength,
                folderId = folder.id,
                folderName = folder.type.toString(),
                parentPath = file.filePath,
                fileId = file.fileId,
                isFolder = file.isDirectory
            )
        }

        /**
         * Instant.parse accepts only an ISO-8601 instant and throws on anything else; the result
         * is converted to epoch milliseconds.
         */
        fun parseCreatedTime(item: OneDriveItem): Long = Instant.parse(item.createdDateTime).toEpochMilliseconds()

        fun parseModifiedTime(item: OneDriveItem): Long = Instant.parse(item.lastModifiedDateTime).toEpochMilliseconds()

        private fun buildContentUrl(folder: Folder, driveId: String, itemId: String): String {
            return buildDownloadUrl(folder.id, driveId, itemId)
        }

        /**
         * The sourceId query parameter carries folder.id so the content URL identifies which
         * source's token it needs; e.g. source 7, drive "d1", item "i9" gives
         * .../drives/d1/items/i9/content?sourceId=7.
         */
        fun buildDownloadUrl(sourceId: Long, driveId: String, itemId: String): String {
            return "https://graph.microsoft.com/v1.0/drives/$driveId/items/$itemId/content?sourceId=$sourceId"
        }

        /**
         * For example, a type that renders as "T" and item "i9" give the key "T-i9".
         */
        private fun buildUniqueId(folder: Folder, itemId: String): String {
            // Prefixing with folder.type keeps ids unique when the same item id appears under more
            // than one source.
            return "${folder.type}-$itemId"
        }
    }

    suspend fun loadFilesFor(
        driveData: DriveData?,
        batchSize: Int,
        extensions: List<String>,
        listener: ScanListener
    ): List<OneDriveItemWrapper> {
        // A null driveData means every root is scanned; otherwise only the given folder is
        // scanned, into a new list.
        if (driveData == null) return loadAllFiles(batchSize, extensions, listener)
        return loadFolder(driveData, batchSize, extensions, null, listener)
    }

    suspend fun loadAllFiles(
        batchSize: Int,
        extensions: List<String>,
        listener: ScanListener
    ): List<OneDriveItemWrapper> {
        // One list is shared across all roots, so results accumulate and progress counts keep
        // rising from one root to the next.
        val out = ArrayList<OneDriveItemWrapper>()
        paths.forEach { rootItem ->
            loadFolder(rootItem, batchSize, extensions, out, listener)
        }
        return out
    }

    suspend fun loadFolder(
        driveData: DriveData,
        batchSize: Int,
        extensions: List<String>,
        collector: ArrayList<OneDriveItemWrapper>?,
        listener: ScanListener
    ): ArrayList<OneDriveItemWrapper> {
        refreshTokenIfExpired()
        // A new client is built on every call, so it carries the token as it stands after the
        // refresh above.
        val client = OneDriveClient(folder.id, token, httpClient)
        val out = collector ?: ArrayList()
        val allowedExts = FolderExtensionFilter(extensions)
        val driveId = driveData.driveId
        val itemId = driveData.fileId
        // Both ids are needed to address the folder; a source saved without them can't be scanned,
        // so the user is told to re-add it.
        if (driveId == null || itemId == null) {
            throw Exception("Please delete the music source and re-add it.")
        } else {
            // The walk starts at level 1, which is the given folder itself.
            fetchChildren(client, driveId, itemId, driveData.path, out, 1, allowedExts, batchSize, listener)
        }

        return out
    }
    override suspend fun fetchItems(batchSize: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> = loadFilesByFilter(batchSize, AllRootsExtensionFilter(extensions), listener)

    override suspend fun fetchItemsWithKey(key: Any, batchSize: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        // The key must be a DriveData; any other type throws ClassCastException here.
        val driveData = key as DriveData
        val out = ArrayList<SimpleDriveFile>()
        // The filtered walk refreshes an expired token itself, so this path needs no separate
        // check.
        loadFolderFiltered(driveData, batchSize, KeyedFolderExtensionFilter(extensions), out, listener)
        return out.map { DriveFileFactory.createFromSimpleFile(folder, it) }
    }

    suspend fun loadFilesByFilter(batchSize: Int, filter: DriveFileFilter, listener: ScanListener?): List<DriveFile> {
        // The token is checked here and again before each root inside loadFolderFiltered.
        refreshTokenIfExpired()
        val out = ArrayList<SimpleDriveFile>()
        paths.forEach { rootItem ->
            loadFolderFiltered(rootItem, batchSize, filter, out, listener)
        }
        return out.map { DriveFileFactory.createFromSimpleFile(folder, it) }
    }

    private suspend fun loadFolderFiltered(
        driveData: DriveData,
        batchSize: Int,
        filter: DriveFileFilter,
        collector: ArrayList<SimpleDriveFile>,
        listener: ScanListener?
    ) {
        refreshTokenIfExpired()
        val client = OneDriveClient(folder.id, token, httpClient)
        val driveId = driveData.driveId
        val itemId = driveData.fileId
        if (driveId == null || itemId == null) {
            throw Exception("Please delete the music source and re-add it.")
        } else {
            fetchChildrenPaged(client, driveId, itemId, driveData.path, collector, 1, filter, batchSize, listener)
        }
    }

    private suspend fun fetchChildren(
        client: OneDriveClient,
        driveId: String,
        itemId: String,
        pathPrefix: String,
        out: ArrayList<OneDriveItemWrapper>,
        level: Int,
        allowedExts: DriveFileFilter,
        batchSize: Int,
        listener: ScanListener?
    ) {
        // batchSize acts as a depth limit. With batchSize 2, the start folder (level 1) and its
        // direct subfolders (level 2) are listed and deeper folders are skipped. With batchSize 0
        // or less, nothing is listed.
        if (level > batchSize) return
        var nextLink: String? = null
        var hasMore = true
        val subfolders = ArrayList<OneDriveItem>()

        while (hasMore) {
            // Pages hold up to 100 items; the first request passes a null nextLink, and later ones
            // pass the link returned with the previous page.
            val (items, link) = fetchPageWithRetry(client, driveId, itemId, nextLink, 100)
            nextLink = link
            // A null or empty link ends the loop once this page's items have been processed.
            hasMore = !nextLink.isNullOrEmpty()

            // Collect files; queue subfolders for later traversal
            for (it in items) {
                // Folders are queued whatever their names, because the filter is applied only to
                // files, with isFolder = false.
                if (it.folder != null) {
                    subfolders.add(it)
                    continue
                }
                val name = it.name
                if (allowedExts.accept(name, isFolder = false)) {
                    out.add(
                        OneDriveItemWrapper(
                            it, OneDriveClient.ItemMapper.joinPath(pathPrefix, name)
                        )
                    )
                }
            }
            // The reported count is the size of the shared list, so it includes files from earlier
            // folders and roots.
            listener?.onProgress(out.size)
        }

        // Recurse into the collected subfolders
        for (sf in subfolders) {
            // Subfolders are visited only after every page of this folder has been read, and each
            // child's prefix is the parent prefix joined with "/" and its name.
            fetchChildren(
                client, OneDriveClient.ItemMapper.getDriveId(sf), OneDriveClient.ItemMapper.getParentId(sf),
                pathPrefix + "/" + sf.name, out, level + 1, allowedExts, batchSize, listener
            )
        }
    }

    private suspend fun fetchChildrenPaged(
        client: OneDriveClient,
        driveId: String,
        itemId: String,
        pathPrefix: String,
        out: ArrayList<SimpleDriveFile>,
        level: Int,
        allowedExts: DriveFileFilter,
        batchSize: Int,
        listener: ScanListener?
    ) {
        if (level > batchSize) return
        var nextLink: String? = null
        var hasMore = true
        val subfolders = ArrayList<OneDriveItem>()

        while (hasMore) {
            val (items, link) = fetchPageWithRetry(client, driveId, itemId, nextLink, 100)
            nextLink = link
            hasMore = !nextLink.isNullOrEmpty()

            // Collect files; queue subfolders for later traversal
            for (it in items) {
                if (it.folder != null) {
                    subfolders.add(it)
                    continue
                }
                val name = it.name
                if (allowedExts.accept(name, isFolder = false)) {
                    // Each accepted file is converted at once, with folder.id as the source id, so
                    // the collector holds SimpleDriveFile values ready for createFromSimpleFile.
                    out.add(OneDriveClient.ItemMapper.toDriveFile(it, pathPrefix, folder.id))
                }
            }
            listener?.onProgress(out.size)
        }

        // Recurse into the collected subfolders
        for (sf in subfolders) {
            fetchChildrenPaged(
                client, OneDriveClient.ItemMapper.getDriveId(sf), OneDriveClient.ItemMapper.getParentId(sf),
                pathPrefix + "/" + sf.name, out, level + 1, allowedExts, batchSize, listener
            )
        }
    }

    private suspend fun fetchPageWithRetry(
        client: OneDriveClient,
        driveId: String,
        itemId: String,
        nextLink: String?,
        pageSize: Int
    ): Pair<List<OneDriveItem>, String?> {
        try {
            // nextLink is forwarded as given, so a non-null value continues the listing where the
            // previous page ended.
            return client.listChildren(driveId, itemId, pageSize, false, nextLink)
        } catch (e: DriveHttpException) {
            // Only a 401 refreshes the token, but the exception is rethrown in every case, so this
            // page is not requested again here and the scan that called it stops. Exceptions other
            // than DriveHttpException are not caught.
            if (e.code == 401) {
                // Refresh the token before rethrowing
                refreshToken()
            }
            throw e
        }
    }

    /**
     * Throws NoSuchElementException when no roots are configured.
     */
    override fun getRootFolder(): DriveData = paths.first()

    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        // refreshToken!! throws if the stored token has no refresh token; otherwise the outcome of
        // the token request is returned as a Result.
        return DriveAuth.refreshAccessToken(
            httpClient,
            "https://login.microsoftonline.com/common/oauth2/v2.0/token",
            token.refreshToken!!,
            "https://app.example/onedrive",
            "YOUR_CLIENT_ID",
            OneDriveConfig.clientSecret,
        )
    }
}

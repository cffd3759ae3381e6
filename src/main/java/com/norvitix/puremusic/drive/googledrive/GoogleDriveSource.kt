/*
 * Walks Google Drive folders through the Drive v3 API and collects the files that pass a name
 * filter. Each scan first refreshes the OAuth token if it has expired, then builds a
 * GoogleDriveFileSource with that token. It pages through each start folder and adds accepted
 * files to one shared list. Subfolders are visited only after all pages of the current folder, up
 * to a depth limit, and the listener receives a running count.
 */
package com.norvitix.puremusic.drive.googledrive

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.auth.DriveAuth
import io.ktor.client.HttpClient
import kotlin.time.ExperimentalTime
import kotlin.time.Instant

class GoogleDriveSource(folder: Folder, client: HttpClient, repository: FolderRepository) :
    BaseDriveEngine(folder, client, repository) {

    /**
     * Exchanges the stored refresh token at Google's token endpoint. A null refresh token throws
     * at the non-null assertion before any request is sent.
     */
    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        return DriveAuth.refreshAccessToken(
            httpClient, "https://oauth2.googleapis.com/token",
            token.refreshToken!!, "", "YOUR_GOOGLE_CLIENT_ID",
            "YOUR_GOOGLE_CLIENT_SECRET"
        )
    }

    /**
     * Throws NoSuchElementException when paths is empty.
     */
    override fun getRootFolder(): Any {
        return paths.first()
    }

    suspend fun scanFolders(
        songSize: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ): List<DriveFile> {
        // Runs before the source is built, so the source is constructed with a token that has not
        // expired.
        refreshTokenIfExpired()
        val source =
            GoogleDriveFileSource(folder.id, token, httpClient)
        val res: ArrayList<DriveFile> = ArrayList()
        // Every start folder adds to the same result list, so the returned list and the progress
        // counts cover all of them.
        for (driveData in paths) {
            fetchPageFiles(
                source, driveData.fileId!!, driveData.path,
                res, 1, songSize, filter, listener
            )
        }
        return res
    }

    override suspend fun fetchItems(
        i: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        return scanFolders(i, NameFilterOne(names), listener)
    }

    override suspend fun fetchItemsWithKey(
        nextPageKey: Any,
        i: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        refreshTokenIfExpired()
        val source =
            GoogleDriveFileSource(folder.id, token, httpClient)
        val dFolders: ArrayList<DriveFile> = ArrayList()
        // The key must be a DriveData, or the cast throws. Only this one folder and its subfolders
        // are scanned, using NameFilterTwo instead of NameFilterOne.
        val fileData = nextPageKey as DriveData
        fetchPageFiles(
            source,
            fileData.fileId!!, fileData.path, dFolders, 1, i, NameFilterTwo(names),
            listener
        )
        return dFolders
    }

    // Adds the folder's matching files page by page, then descends into its subfolders.
    private suspend fun fetchPageFiles(
        source: GoogleDriveFileSource,
        folderId: String,
        folderPath: String,
        result: ArrayList<DriveFile>,
        depth: Int,
        maxDepth: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ) {
        // Depth starts at 1, so a maxDepth of 1 keeps only the start folder's own files, and a
        // maxDepth of 0 or less adds nothing.
        if (depth > maxDepth) {
            return
        }
        var hasMore = true
        var pageToken: String? = null
        val folders: ArrayList<DriveFile> = ArrayList()
        while (hasMore) {
            val page = fetchPage(source, folderId, folderPath, pageToken)
            pageToken = page.second
            // A null or empty next-page token ends the loop after this page.
            hasMore = !pageToken.isNullOrEmpty()
            for (file in page.first) {
                if (file.isFolder) {
                    folders.add(file)
                    continue
                }
                // Folders never reach the filter, so isDirectory is always false here.
                if (filter.accept(file.name, false)) {
                    result.add(file)
                }
            }
            // Reports the total accepted so far across every folder in this scan, once per page.
            listener?.onProgress(result.size)
        }
        for (childFolder in folders) {
            fetchPageFiles(
                source, childFolder.fileId, childFolder.parentPath,
                result, depth + 1, maxDepth, filter, listener
            )
        }
    }

    @OptIn(ExperimentalTime::class)
    private suspend fun fetchPage(
        source: GoogleDriveFileSource,
        folderId: String,
        folderPath: String,
        pageToken: String?
    ): Pair<List<DriveFile>, String?> {
        val response = source.listPage(folderId, pageToken, 100, false)
        val files = response.first.map { file ->
            val createdTime = file.createdTime?.let { Instant.parse(it).toEpochMilliseconds() } ?: 0L
            val modifiedTime = file.modifiedTime?.let { Instant.parse(it).toEpochMilliseconds() } ?: 0L
            val name = file.name
            val size = file.size
            val url = buildFileUrl(file.id, folder.id)
            // Only the Drive folder MIME type marks an entry as a folder, and that flag decides
            // whether it is recursed into or filtered.
            DriveFile(
                "${folder.type}-${file.id}",
                name,
                createdTime,
                modifiedTime,
                url,
                size,
                folder.id,
                folder.type.toString(),
                "$folderPath/$name",
                file.id,
                "application/vnd.google-apps.folder" == file.mimeType
            )
        }
        return Pair(files, response.second)
    }

    companion object {
        /**
         * alt=media makes Drive return the file content rather than its metadata. The source id
         * rides along as an extra query parameter.
         */
        fun buildFileUrl(id: String, sourceId: Long): String {
            return "https://www.googleapis.com/drive/v3/files/" + id + "?alt=media" + "&sourceId=" + sourceId
        }
    }
}

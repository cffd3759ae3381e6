/*
 * Lists files from a Dropbox folder source by walking its paths recursively through
 * DropboxDriveClient, keeping files whose names pass the filter and turning each into a DriveFile
 * record. Both fetch entry points refresh the token if needed, build one client and call fetchPage
 * on each start path. fetchPage pages through a folder's listing, collects files and reports
 * progress, then recurses into subfolders up to sortIndex levels. Token refresh goes through
 * DriveAuth against the Dropbox OAuth endpoint, and downloadUrl gives each file its content link.
 */
package com.norvitix.puremusic.drive.dropbox

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.DropboxDriveItem
import io.ktor.client.HttpClient
import kotlin.time.Instant

class DropboxDriveEngine(folder: Folder, client: HttpClient, repository: FolderRepository) :
    BaseDriveEngine(folder, client, repository) {

    override suspend fun fetchItems(
        sortIndex: Int,
        allowExts: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        // The name is checked with NameLists.contains against allowExts. The folder flag goes
        // unused, because fetchPage only passes files to this filter.
        val filter = object : DriveFileFilter {
            override fun accept(driveId: String, isFolder: Boolean): Boolean {
                return NameLists.contains(allowExts, driveId)
            }
        }
        return fetchFilteredItems(sortIndex, filter, listener)
    }

    override suspend fun fetchItemsWithKey(
        key: Any,
        sortIndex: Int,
        allowExts: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        // Runs before the client is built, since DropboxDriveClient takes the token value at
        // construction.
        refreshTokenIfExpired()
        val files = ArrayList<DriveFile>()
        val driveData = key as DriveData
        // The root is sent as an empty path, so both "" and "/" become "". Any other path is
        // passed as it is.
        val pathId = if (driveData.path.isEmpty() || driveData.path == "/") "" else driveData.path
        val filter = object : DriveFileFilter {
            override fun accept(driveId: String, isFolder: Boolean): Boolean {
                return NameLists.contains(allowExts, driveId)
            }
        }
        val client = DropboxDriveClient(folder.id, token, httpClient)
        // The walk starts at depth 1. With sortIndex 1 only this folder is listed; with sortIndex
        // 0 nothing is.
        fetchPage(client, pathId, files, 1, filter, sortIndex, listener)
        return files
    }

    suspend fun fetchFilteredItems(
        sortIndex: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ): List<DriveFile> {
        refreshTokenIfExpired()
        val files = ArrayList<DriveFile>()
        val client = DropboxDriveClient(folder.id, token, httpClient)
        // All paths share one result list, so files from later paths are appended after those of
        // earlier ones.
        for (key in paths) {
            val pathId = if (key.path.isEmpty() || key.path == "/") "" else key.path
            fetchPage(client, pathId, files, 1, filter, sortIndex, listener)
        }
        return files
    }

    override fun getRootFolder(): Any {
        // Throws if no paths are configured.
        return paths.firstOrNull()!!
    }

    // Lists one folder page by page, then descends into its subfolders until depth exceeds sortIndex.
    private suspend fun fetchPage(
        client: DropboxDriveClient,
        pathId: String,
        files: ArrayList<DriveFile>,
        depth: Int,
        filter: DriveFileFilter,
        sortIndex: Int,
        listener: ScanListener?
    ) {
        if (depth > sortIndex) return
        val folders = ArrayList<DropboxDriveItem>()
        var cursor: String? = null
        do {
            // Each page holds up to 100 entries. The pair's second value is the cursor for the
            // next page, and the loop ends when it is null or empty.
            val result = client.fetchFileList(pathId, cursor, 100)
            val items = result.first
            for (item in items) {
                val isFolder = item.tag == "folder"
                if (isFolder) {
                    folders.add(item)
                } else if (filter.accept(item.name, false)) {
                    // A missing server timestamp gives 0. The same value fills both time fields of
                    // the DriveFile.
                    val modified = item.serverModified?.let { Instant.parse(it).toEpochMilliseconds() } ?: 0L
                    val url = downloadUrl(item.id, folder.id)
                    files.add(
                        DriveFile(
                            "${folder.type}-${item.id}",
                            item.name,
                            modified,
                            modified,
                            url,
                            item.size,
                            folder.id,
                            folder.type.toString(),
                            item.pathDisplay,
                            item.id,
                            item.tag == "folder"
                        )
                    )
                }
            }
            // Reports the running total after every page, counting files from all folders so far.
            listener?.onProgress(files.size)
            cursor = result.second
        } while (!cursor.isNullOrEmpty())

        // Subfolders are walked only after every page of this folder is read, so a folder's files
        // come before those of its subfolders.
        for (subFolder in folders) {
            fetchPage(client, subFolder.pathDisplay, files, depth + 1, filter, sortIndex, listener)
        }
    }

    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        // Throws a null-pointer exception if the stored token has no refresh token.
        return DriveAuth.refreshAccessToken(
            httpClient,
            "https://www.dropbox.com/oauth2/token",
            token.refreshToken!!,
            null,
            "YOUR_DROPBOX_APP_KEY",
            "YOUR_DROPBOX_APP_SECRET"
        )
    }

    companion object {
        fun downloadUrl(fileId: String, sourceId: Long): String {
            // For example, fileId "x" and sourceId 7 give a URL ending in ?id=x&sourceId=7.
            return "https://content.dropboxapi.com/2/files/download?id=$fileId&sourceId=$sourceId"
        }
    }
}

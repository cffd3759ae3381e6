/*
 * Scans the QR-login drive's folders into a flat list of songs. fetchItems and fetchItemsWithKey
 * refresh the token if needed, then hand each starting folder to walk. walk lists a folder page by
 * page and then recurses into its subfolders, up to the requested depth. All songs land in one
 * shared output list, and its size is reported after every page. walk builds a new client from the
 * base engine's token for every folder, so a refresh during a scan reaches the folders listed
 * after it.
 */
package com.norvitix.puremusic.drive.cloud

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.opendrive.OpenDriveClient
import io.ktor.client.HttpClient
import io.ktor.http.Parameters

/**
 * The scan side of the QR-login cloud drive (type 16): walks the configured folders through
 * [OpenDriveClient] page by page and folder by folder, and keeps the token fresh against the
 * drive's passport API, which wraps the new token in `data`.
 */
class CloudDriveEngine(
    folder: Folder,
    client: HttpClient,
    repository: FolderRepository
) : BaseDriveEngine(folder, client, repository) {

    override suspend fun fetchItems(depth: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        refreshTokenIfExpired()
        val out = ArrayList<DriveFile>()
        // Each configured path starts at level 1; a path without a file id is listed under id "0".
        paths.forEach { walk(it.fileId ?: "0", it.path, 1, depth, extensions, out, listener) }
        return out
    }

    /** The songs under the folder [key] (a [DriveData]). */
    override suspend fun fetchItemsWithKey(key: Any, depth: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        refreshTokenIfExpired()
        val out = ArrayList<DriveFile>()
        // Any key that is not a DriveData throws ClassCastException here.
        val data = key as DriveData
        walk(data.fileId ?: "0", data.path, 1, depth, extensions, out, listener)
        return out
    }

    // Lists one folder page by page, then its subfolders, until the level passes depth.
    private suspend fun walk(
        cid: String,
        path: String,
        level: Int,
        depth: Int,
        extensions: List<String>,
        out: ArrayList<DriveFile>,
        listener: ScanListener?
    ) {
        // Levels count from 1, so depth 1 lists only the starting folder: its subfolders are
        // walked with level 2 and return at once.
        if (level > depth) return
        val client = OpenDriveClient(folder.id, token, httpClient)
        val subfolders = ArrayList<OpenDriveClient.Item>()
        // Pages of 100 are read from offset 0; the loop ends when listPage gives no next offset.
        var offset: Int? = 0
        while (offset != null) {
            val (items, next) = try {
                client.listPage(cid, offset, 100)
            } catch (e: DriveHttpException) {
                // A 401 refreshes the stored token for the next call, the page fails.
                if (e.code == 401) refreshToken()
                throw e
            }
            for (item in items) {
                // Joins paths without a doubled slash: "/" and "a.mp3" give "/a.mp3", while
                // "/Music" and "a.mp3" give "/Music/a.mp3".
                val itemPath = if (path == "/") "/${item.name}" else "$path/${item.name}"
                if (item.isFolder) {
                    // Subfolders wait until every page of this folder is read, so a folder's songs
                    // come before the songs below it.
                    subfolders.add(item)
                } else if (NameLists.containsName(extensions, item.name)) {
                    // The song id joins the drive type and the item id with a dash, so it starts
                    // with "16-".
                    out.add(
                        DriveFile(
                            "${folder.type}-${item.id}", item.name, item.updateTime, item.updateTime,
                            OpenDriveClient.buildDownloadUrl(item.pickCode, folder.id), item.size,
                            folder.id, folder.type.toString(), itemPath, item.id, false
                        )
                    )
                }
            }
            // The count is the running total over all folders walked so far, not the size of this
            // page.
            listener?.onProgress(out.size)
            offset = next
        }
        for (sub in subfolders) {
            walk(sub.id, if (path == "/") "/${sub.name}" else "$path/${sub.name}", level + 1, depth, extensions, out, listener)
        }
    }

    /**
     * Throws NoSuchElementException when no path is configured.
     */
    override fun getRootFolder(): Any = paths.first()

    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> =
        CloudDriveProvider.requestPassportToken(httpClient, CloudDriveProvider.REFRESH_URL, Parameters.build {
            // Only the refresh token is sent; requestPassportToken turns a refusal into a failed
            // Result.
            append("refresh_token", token.refreshToken!!)
        })
}

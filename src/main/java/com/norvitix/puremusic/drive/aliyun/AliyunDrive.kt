/*
 * Scans an Aliyun drive folder tree into file records. fetchItems, fetchItemsWithKey and
 * loadFilesFor all funnel into loadFolder. loadFolder refreshes the token if it has expired,
 * builds an AliDriveClient for this folder and starts walk at level 1. walk lists one directory in
 * pages of 100, adds accepted files with their joined path to a shared out list, then recurses
 * into the subfolders it saw. Only fetchItems converts the results to DriveFile through create;
 * the other two return the raw path items.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.model.ADriveItem
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.onedrive.OneDriveClient.ItemMapper
import io.ktor.client.HttpClient
import kotlin.time.Instant

/**
 * The scan side of an Aliyun drive source (type 6): walks the configured folders of the chosen
 * drive through [AliDriveClient], page by page and folder by folder, and keeps the token fresh
 * against the Aliyun open-platform token endpoint.
 */
class AliyunDrive(
    folder: Folder,
    client: HttpClient,
    repository: FolderRepository
) : BaseDriveEngine(folder, client, repository) {

    override suspend fun fetchItems(depth: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        // The token is checked here and again inside each loadFolder call, so a scan over several
        // roots rechecks it before every root.
        refreshTokenIfExpired()
        val out = ArrayList<DrivePathItem>()
        // All roots share one out list, so results and progress counts accumulate across roots in
        // the order of paths.
        paths.forEach { loadFolder(it, depth, DrivePathFilter(extensions), out, listener) }
        return out.map { create(folder, it.item, it.path) }
    }

    /** The items (with their paths) under the folder [key] (a [DriveData]); the scanner maps them with [create]. */
    override suspend fun fetchItemsWithKey(key: Any, depth: Int, extensions: List<String>, listener: ScanListener): List<DrivePathItem> {
        val out = ArrayList<DrivePathItem>()
        // key must be a DriveData; any other type throws ClassCastException.
        loadFolder(key as DriveData, depth, DrivePathFilterTen(extensions), out, listener)
        return out
    }

    /** Every root when [driveData] is null, else that folder only. */
    suspend fun loadFilesFor(driveData: DriveData?, depth: Int, extensions: List<String>, listener: ScanListener): List<DrivePathItem> {
        val out = ArrayList<DrivePathItem>()
        val roots = if (driveData == null) paths else listOf(driveData)
        roots.forEach { loadFolder(it, depth, DrivePathFilterEleven(extensions), out, listener) }
        return out
    }

    private suspend fun loadFolder(
        driveData: DriveData,
        depth: Int,
        filter: DriveFileFilter,
        out: ArrayList<DrivePathItem>,
        listener: ScanListener?
    ) {
        refreshTokenIfExpired()
        // A DriveData without a drive id fails the whole scan with this message, while a missing
        // fileId starts the walk from "root".
        val driveId = driveData.driveId
            ?: throw Exception("Please delete the music source and re-add it.")
        val client = AliDriveClient(folder.id, token, httpClient)
        // Level starts at 1. Depth 1 lists only the files directly in the start folder and never
        // descends, and depth 0 lists nothing.
        walk(client, driveId, driveData.fileId ?: "root", driveData.path, 1, depth, filter, out, listener)
    }

    // Lists one folder page by page, then its subfolders, until the level passes depth.
    private suspend fun walk(
        client: AliDriveClient,
        driveId: String,
        parentId: String,
        path: String,
        level: Int,
        depth: Int,
        filter: DriveFileFilter,
        out: ArrayList<DrivePathItem>,
        listener: ScanListener?
    ) {
        if (level > depth) return
        val subfolders = ArrayList<ADriveItem>()
        var marker: String? = null
        do {
            // Each call asks for the page after marker, with a page size of 100, and returns that
            // page's items together with the next marker.
            val (items, next) = try {
                client.fetchItemPage(driveId, parentId, marker, 100, false)
            } catch (e: DriveHttpException) {
                // As for OneDrive: a 401 refreshes the stored token for the next call, the page fails.
                if (e.code == 401) refreshToken()
                throw e
            }
            for (item in items) {
                // Folders are queued whatever their name; the filter only judges files, and is
                // called with false as its second argument.
                if (item.type == "folder") {
                    subfolders.add(item)
                } else if (filter.accept(item.name, false)) {
                    out.add(DrivePathItem(item, ItemMapper.joinPath(path, item.name)))
                }
            }
            // Progress reports the running total of accepted files after each page, across all
            // folders walked so far.
            listener?.onProgress(out.size)
            marker = next
        } while (!marker.isNullOrEmpty())
        // Subfolders are walked only after every page of the parent is done, depth-first, so a
        // folder's files come before its children's files.
        for (sub in subfolders) {
            walk(client, driveId, sub.fileId, ItemMapper.joinPath(path, sub.name), level + 1, depth, filter, out, listener)
        }
    }

    /**
     * Throws NoSuchElementException when paths is empty.
     */
    override fun getRootFolder(): Any = paths.first()

    /**
     * The refresh token must be present; a token without one throws NullPointerException at the
     * !!.
     */
    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        return DriveAuth.refreshAccessTokenJson(
            httpClient, TOKEN_URL, token.refreshToken!!, REDIRECT_URI, CLIENT_ID, CLIENT_SECRET
        )
    }

    companion object {
        const val TOKEN_URL = "https://openapi.aliyundrive.com/oauth/access_token"

        /** Placeholders for the app's Aliyun open-platform registration. */
        const val CLIENT_ID = "YOUR_ALIYUN_CLIENT_ID"
        const val CLIENT_SECRET = "YOUR_ALIYUN_CLIENT_SECRET"
        const val REDIRECT_URI = "https://auth-redirect.example/aliyun"

        /** The scanned file record of [item] found at [path]. */
        fun create(folder: Folder, item: ADriveItem, path: String): DriveFile {
            // Both times are parsed with Instant.parse, and a malformed string throws, which fails
            // the whole scan.
            val modified = Instant.parse(item.updatedAt).toEpochMilliseconds()
            // The id prefixes the folder type, so type 6 with fileId abc gives "6-abc" and the
            // same fileId under another drive type yields a different id; a missing size becomes
            // 0.
            return DriveFile(
                "${folder.type}-${item.fileId}",
                item.name,
                Instant.parse(item.createdAt).toEpochMilliseconds(),
                modified,
                getDownloadUrl(folder.id, item.driveId, item.fileId),
                item.size ?: 0,
                folder.id,
                folder.type.toString(),
                path,
                item.fileId,
                item.type == "folder"
            )
        }

        /**
         * The address a song of source [sourceId] is fetched from: the open API's download-link
         * call for the file, which answers with (or redirects to) the file's content.
         */
        fun getDownloadUrl(sourceId: Long, driveId: String, fileId: String): String =
            "https://openapi.aliyundrive.com/adrive/v1.0/openFile/getDownloadUrl?drive_id=$driveId&file_id=$fileId&sourceId=$sourceId"
    }
}

/*
 * Scans a Baidu pan folder tree into DriveFile records, addressing folders by path rather than by
 * file id. fetchItems walks every configured root and fetchItemsWithKey walks a single DriveData;
 * both refresh the token first and fill one out list. walk lists a directory in pages of 100,
 * turns matching files into DriveFile records at once through create, and recurses into
 * subdirectories afterward.
 */
package com.norvitix.puremusic.drive.baidu

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.BaseDriveEngine
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.auth.DriveAuth
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.BaiduDriveItem
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.DriveFile
import io.ktor.client.HttpClient

/**
 * The scan side of a Baidu pan source (type 7): walks the configured folders through
 * [BaiduDrive] page by page and folder by folder, and keeps the token fresh against Baidu's
 * token endpoint. A song's address is its `filemetas` call ([BaiduPaths]).
 */
class BaiduDriveEngine(
    folder: Folder,
    client: HttpClient,
    repository: FolderRepository
) : BaseDriveEngine(folder, client, repository) {

    override suspend fun fetchItems(depth: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        refreshTokenIfExpired()
        val out = ArrayList<DriveFile>()
        // Only each DriveData's path is used. Depth 1 means only the root's own files are listed.
        paths.forEach { walk(it.path, 1, depth, extensions, out, listener) }
        return out
    }

    /** The songs under the folder [key] (a [DriveData]). */
    override suspend fun fetchItemsWithKey(key: Any, depth: Int, extensions: List<String>, listener: ScanListener): List<DriveFile> {
        refreshTokenIfExpired()
        val out = ArrayList<DriveFile>()
        // key must be a DriveData; any other type throws ClassCastException.
        walk((key as DriveData).path, 1, depth, extensions, out, listener)
        return out
    }

    // Lists one folder page by page, then its subfolders, until the level passes depth.
    private suspend fun walk(
        path: String,
        level: Int,
        depth: Int,
        extensions: List<String>,
        out: ArrayList<DriveFile>,
        listener: ScanListener?
    ) {
        if (level > depth) return
        // A new BaiduDrive client is built for every directory visited, so each one is listed with
        // the engine's token as it stands at that moment.
        val client = BaiduDrive(folder.id, token, httpClient)
        val subfolders = ArrayList<BaiduDriveItem>()
        // start is the page cursor; null asks for the first page.
        var start: String? = null
        do {
            val (items, next) = try {
                client.listPage(path, start, 100, false)
            } catch (e: DriveHttpException) {
                // Baidu answers an expired token with errno 111: the stored token is refreshed
                // for the next call, the page fails.
                if (e.code == 111) refreshToken()
                throw e
            }
            for (item in items) {
                // Entries without a server filename are skipped entirely, directories included.
                val name = item.serverFilename ?: continue
                if (item.isdir == 1) {
                    subfolders.add(item)
                } else if (NameLists.containsName(extensions, name)) {
                    out.add(create(folder, item, childPath(path, name)))
                }
            }
            listener?.onProgress(out.size)
            start = next
        } while (start != null)
        for (sub in subfolders) {
            // The !! holds, because only items with a non-null serverFilename ever reach
            // subfolders.
            walk(childPath(path, sub.serverFilename!!), level + 1, depth, extensions, out, listener)
        }
    }

    override fun getRootFolder(): Any = paths.first()

    override suspend fun requestRefreshedToken(token: Auth2Token): Result<Auth2Token> {
        // null goes where the Aliyun engine passes its redirect URI, and the client credentials
        // come from BaiduDriveProvider. A token without a refresh token throws
        // NullPointerException.
        return DriveAuth.refreshAccessToken(
            httpClient, BaiduDriveProvider.TOKEN_URL, token.refreshToken!!, null,
            BaiduDriveProvider.CLIENT_ID, BaiduDriveProvider.CLIENT_SECRET
        )
    }

    companion object {
        /**
         * No double slash appears: parent "/" with "a.mp3" gives "/a.mp3", and "/Music" gives
         * "/Music/a.mp3".
         */
        private fun childPath(parent: String, name: String) = if (parent == "/") "/$name" else "$parent/$name"

        /** The scanned file record of [item] found at [path]; Baidu's times are in seconds. */
        fun create(folder: Folder, item: BaiduDriveItem, path: String): DriveFile = DriveFile(
            "${folder.type}-${item.fsId}",
            item.serverFilename ?: "",
            item.serverCtime * 1000,
            item.serverMtime * 1000,
            BaiduPaths.getFileMetasUrl(item.fsId, folder.id),
            item.size,
            folder.id,
            folder.type.toString(),
            path,
            item.fsId.toString(),
            item.isdir == 1
        )
    }
}

/*
 * Lists audio files on a WebDAV server by walking its directories recursively from the folder's
 * configured roots. At construction the engine decodes the server URL and credentials from the
 * folder's token JSON and derives a scheme-host-port base, and it appends every resource href to
 * that base. Both fetch entry points create a fresh client and call loadDirectory, which gathers
 * matching files into one shared list and reports the running count to the listener. Each file URL
 * it produces carries sourceId and updateTime query parameters, and the factory strips these again
 * before a request.
 */
package com.norvitix.puremusic.drive.webdav

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.DavResource
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.http.Url
import kotlinx.serialization.json.Json

class WebDavDriveEngine(
    private val httpClient: HttpClient,
    private val folder: Folder
) : DriveEngine2 {

    /**
     * Parsed from folder.tokenJson. token.url is where listing starts when no root is set, or when
     * a root is blank or "/".
     */
    private val token: WebDAVToken
    private val baseUrl: String
    private val roots: List<String>

    init {
        token = Json.decodeFromString(WebDAVToken.serializer(), folder.tokenJson)
        roots = DriveEngine2.parseFilePathList(folder)
        // scheme, host and explicit port of the server URL; resource hrefs are appended to it
        val url = Url(token.url)
        baseUrl = if (url.specifiedPort > 0) {
            "${url.protocol.name}://${url.host}:${url.specifiedPort}"
        } else {
            "${url.protocol.name}://${url.host}"
        }
    }

    override suspend fun fetchItems(
        maxDepth: Int,
        list: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        return listFilesFiltered(
            maxDepth = maxDepth,
            filter = WhitelistFilter(list),
            listener = listener
        )
    }

    override suspend fun fetchItemsWithKey(
        key: Any,
        maxDepth: Int,
        list: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        val files = ArrayList<DriveFile>()
        val client = DriveService.Factory.createWebDavDrive(folder.id, token, httpClient)
        // The key must be a String path such as "/music", and any other type throws
        // ClassCastException. A blank key or "/" starts at token.url; any other path is joined to
        // baseUrl.
        val currentPath = key as String
        val targetPath = if (currentPath.isBlank() || currentPath == "/") {
            token.url
        } else {
            baseUrl + currentPath
        }
        loadDirectory(
            client,
            targetPath,
            files,
            1,
            folder.id,
            maxDepth,
            WhitelistFilterCopy(list),
            listener
        )
        return files
    }

    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        sourceId: Long,
        updateTime: Long,
        path: String?
    ): Result<Unit> {
        throw IllegalStateException()
    }

    suspend fun listFilesFiltered(
        maxDepth: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ): List<DriveFile> {
        val files = ArrayList<DriveFile>()
        val client = DriveService.Factory.createWebDavDrive(folder.id, token, httpClient)
        // With no configured roots, the whole tree below token.url is walked.
        if (roots.isEmpty()) {
            loadDirectory(
                client,
                token.url,
                files,
                1,
                folder.id,
                maxDepth,
                filter,
                listener
            )
            return files
        }

        // All roots append into the same list, so a file reachable from two overlapping roots is
        // added once per root.
        roots.forEach { root ->
            val targetPath = if (root.isBlank() || root == "/") {
                token.url
            } else {
                baseUrl + root
            }

            loadDirectory(
                client,
                targetPath,
                files,
                1,
                folder.id,
                maxDepth,
                filter,
                listener
            )
        }
        return files
    }

    private class WhitelistFilter(private val list: List<String>) : DriveFileFilter {
        /**
         * Matches on the name's extension only and ignores isDir. loadDirectory calls it only for
         * non-directories, so directories are always descended into.
         */
        override fun accept(name: String, isDir: Boolean): Boolean {
            return NameLists.matchesAnyExtension(list, name)
        }
    }

    private class WhitelistFilterCopy(private val list: List<String>): DriveFileFilter {
        override fun accept(name: String, isDir: Boolean): Boolean {
            return NameLists.matchesAnyExtension(list, name)
        }
    }

    override suspend fun refreshToken(): Result<Unit> {
        return Result.failure(IllegalStateException("not support"))
    }

    /**
     * No expiry is tracked for WebDAV credentials, so the folder is returned unchanged.
     */
    override suspend fun refreshTokenIfExpired(): Folder {
        return folder
    }

    private suspend fun loadDirectory(
        client: WebDavClient,
        path: String,
        files: ArrayList<DriveFile>,
        level: Int,
        folderId: Long,
        maxDepth: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ) {
        // Depth counts listed directories. With maxDepth 2, the start directory (level 1) and its
        // direct subdirectories (level 2) are listed, and calls for level 3 return here without a
        // request.
        if (level > maxDepth){
            return
        }
        val children = client.listChildren(path)
        children.forEach { file ->
            if (file.isDirectory) {
                val dirPath = baseUrl + file.href
                // Skips an entry whose URL equals the directory being listed; otherwise that same
                // directory would be listed again one level deeper, repeatedly until maxDepth.
                if (dirPath == path) {
                    Napier.e("load dir same $path $dirPath")
                    return@forEach
                }
                Napier.e("load dir ${file.path} $level $path $dirPath", tag = "testlog")
                loadDirectory(client, dirPath, files, level + 1, folderId, maxDepth, filter, listener)
            } else if (filter.accept(file.name, false)) {
                // A creationDate of 0 falls back to lastModified, but the id and the file URL use
                // lastModified regardless.
                var updateTime = file.creationDate
                if (updateTime == 0L) {
                    updateTime = file.lastModified
                }
                files.add(
                    DriveFile(
                        "${folder.type}-${file.path}-${file.lastModified}",
                        file.name,
                        updateTime,
                        file.lastModified,
                        buildFileUrl(baseUrl, file, folderId, file.lastModified),
                        file.contentLength,
                        folderId,
                        folder.type.toString(),
                        file.path,
                        baseUrl + file.href,
                        file.isDirectory
                    )
                )
            }
        }
        // Reports the cumulative count across all directories listed so far. It runs once per
        // directory after its children, so the deepest directories report first.
        listener?.onProgress(files.size)
    }

    override fun getRootFolder(): String {
        // Requires at least one root; first() throws NoSuchElementException when the folder's path
        // list is empty.
        return roots.first()
    }

    companion object {
        fun buildFileUrl(baseUrl: String, file: DavResource, folderId: Long, updateTime: Long): String {
            return baseUrl + file.href + "?sourceId=" + folderId + "&updateTime=" + updateTime
        }
    }
}

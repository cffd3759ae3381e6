/*
 * Walks one or more remote directory trees through an AlistSession and collects matching files as
 * DriveFile records. collectFiles starts a walk at each configured root path, and
 * fetchItemsWithKey starts one at a single given path. Both pass their results to
 * collectDirectory, which reads each directory page by page, keeps files whose names pass the
 * filter, and then recurses into sub-folders up to maxDepth. Each file gets a link built by
 * buildFileUrl from the decoded WebDAVToken.
 */
package com.norvitix.puremusic.drive.alist

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveFileFilter
import com.norvitix.puremusic.drive.ScanListener
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.auth.NameLists
import com.norvitix.puremusic.drive.model.AlistFile
import com.norvitix.puremusic.drive.model.DriveFile
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.onedrive.OneDriveClient
import io.ktor.client.HttpClient
import io.ktor.http.encodeURLQueryComponent
import kotlinx.serialization.json.Json
import kotlin.time.Instant

public class WebDavFileLoader(
    private val client: HttpClient,
    private val folder: Folder
) :DriveEngine2 {

    /**
     * Decoded once when the loader is built, so malformed tokenJson makes the constructor throw
     * rather than a later call.
     */
    private val token = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
    /**
     * These root paths are walked in list order by collectFiles.
     */
    private var filePaths: List<String> = DriveEngine2.parseFilePathList(folder)

    override fun getRootFolder(): Any {
        // Returns the first configured path, and throws if the parsed list is empty.
        return filePaths.first()
    }

    override suspend fun refreshToken(): Result<Unit> {
        // Refreshing always fails here, and refreshTokenIfExpired hands back the folder unchanged.
        return Result.failure(IllegalStateException("not support"))
    }

    override suspend fun refreshTokenIfExpired(): Folder {
        return folder
    }

    override suspend fun fetchItems(
        maxDepth: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        // The filter ignores isDir because collectDirectory recurses into directories without
        // consulting it.
        return collectFiles(
            maxDepth,
            object : DriveFileFilter {
                override fun accept(name: String, isDir: Boolean): Boolean {
                    return NameLists.matchesAnyExtension(names, name)
                }
            },
            listener
        )
    }

    override suspend fun fetchItemsWithKey(
        key: Any,
        maxDepth: Int,
        names: List<String>,
        listener: ScanListener
    ): List<DriveFile> {
        val out = ArrayList<DriveFile>()
        val session = AlistSession(folder.id, token, client)
        // The key must be a path string, otherwise the cast throws. The walk starts at depth 1,
        // just as each root in collectFiles does.
        val path = key as String
        collectDirectory(session, path, out, 1, folder.id, maxDepth, object : DriveFileFilter {
            override fun accept(name: String, isDir: Boolean): Boolean {
                return NameLists.matchesAnyExtension(names, name)
            }
        }, listener)
        return out
    }

    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        start: Long,
        end: Long,
        productId: String?,
    ): Result<Unit> {
        // Not supported for this source.
        throw IllegalStateException()
    }
    
    public suspend fun collectFiles(
        maxDepth: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ): MutableList<DriveFile> {
        val out = ArrayList<DriveFile>()
        // One session serves every root, and all results go into the same list.
        val session = AlistSession(folder.id, token, client)
        for (path in this.filePaths) {
            collectDirectory(session, path, out, 1, folder.id, maxDepth, filter, listener)
        }
        return out
    }

    // Lists [path] page by page, then descends into its sub-folders until maxDepth is passed.
    private suspend fun collectDirectory(
        session: AlistSession,
        path: String,
        out: ArrayList<DriveFile>,
        currentDepth: Int,
        sourceId: Long,
        maxDepth: Int,
        filter: DriveFileFilter,
        listener: ScanListener?
    ) {
        // With maxDepth 1 only the start directory is read, and with 2 its direct sub-folders are
        // read too. A maxDepth of 0 reads nothing.
        if (currentDepth > maxDepth) return
        // Sub-folders are gathered across all pages and visited only after paging ends. As a
        // result, a directory's own files come before those of its sub-folders.
        val folders = ArrayList<AlistFile>()
        var continuationToken: String? = null
        do {
            // Pages hold up to 100 entries. The second value of the result is the token for the
            // next page, and the loop stops when it is null or empty.
            val result =
                session.listFiles(path, refresh = false, continuationToken = continuationToken, 100)
            continuationToken = result.second
            for (item in result.first) {
                if (item.isDir) {
                    folders += item
                } else if (filter.accept(item.name, false)) {
                    // A missing timestamp becomes 0. Instant.parse expects ISO-8601 text and
                    // throws on anything else.
                    val createdMs =
                        if (item.created.isNullOrEmpty()) 0L else Instant.parse(item.created).toEpochMilliseconds()
                    val modifiedMs =
                        if (item.modified.isNullOrEmpty()) 0L else Instant.parse(item.modified).toEpochMilliseconds()
                    val filePath = OneDriveClient.ItemMapper.joinPath(path, item.name)
                    // The id joins title, path and modified milliseconds, so a file changed
                    // remotely gets a new id.
                    out += DriveFile(
                        folder.title + "-" + filePath + "-" + modifiedMs, item.name,
                        createdMs,
                        modifiedMs,
                        buildFileUrl(folder.id, this.token, filePath, item.modified),
                        item.size,
                        folder.id,
                        folder.title,
                        filePath,
                        filePath,
                        item.isDir
                    )
                }
            }
            // Reports the running total across the whole walk, not the count for this directory.
            listener?.onProgress(out.size)
        } while (!continuationToken.isNullOrEmpty())
        for (f in folders) {
            // Avoids a doubled slash. Both "/music/" and "/music" with child "a" give "/music/a".
            val childPath = if (path.endsWith("/")) {
                "$path${f.name}"
            } else {
                "$path/${f.name}"
            }
            collectDirectory(
                session,
                childPath,
                out,
                currentDepth + 1,
                sourceId,
                maxDepth,
                filter,
                listener
            )
        }
    }

    public companion object {

        public fun buildFileUrl(sourceId: Long, token: WebDAVToken, path: String, modified: String?): String {
            val baseUrl = if (token.url.endsWith("/")) token.url else token.url
            // The path is fully query-encoded, while modified is appended as-is, so a null value
            // becomes the text "null".
            return baseUrl + "?sourceId=${sourceId}&path=${path.encodeURLQueryComponent(encodeFull = true)}&modified=$modified"
        }
    }
}

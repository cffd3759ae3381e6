/*
 * Lists and uploads OneDrive content over Microsoft Graph with the token captured at construction.
 * createFolder picks the first URL for the root or a given parent, and listChildren sends it with
 * the Authorization header, checks the status and decodes one page. ItemMapper then turns each
 * item into a SimpleDriveFile carrying its path, drive id and content URL. Paging stays with the
 * caller, who passes the returned link back as the cursor, while resolveFileLink sends a local
 * file in one PUT and reads the new item's id.
 */
package com.norvitix.puremusic.drive.onedrive

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.OneDriveFileResponse
import com.norvitix.puremusic.drive.model.OneDriveItem
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.encodeURLPathPart
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import io.ktor.client.statement.bodyAsText
import java.io.File
import io.ktor.http.HttpHeaders
import io.ktor.http.isSuccess

/**
 * The Microsoft Graph side of a OneDrive source: lists the children of a drive item page by page
 * with the source's bearer token. [ItemMapper] turns the Graph items into the drive's file records.
 */
class OneDriveClient(
    private val sourceId: Long,
    private val token: Auth2Token,
    private val httpClient: HttpClient
) : DriveService {

    /**
     * One page of the children of [itemId] in [driveId]: the items and the `@odata.nextLink` to
     * the next page (null on the last one). A [nextLink] given is fetched as it is. With
     * [foldersOnly] only the folders of the page are returned. A non-2xx answer throws
     * [DriveHttpException] with the status.
     */
    suspend fun listChildren(
        driveId: String,
        itemId: String,
        pageSize: Int,
        foldersOnly: Boolean,
        nextLink: String?
    ): Pair<List<OneDriveItem>, String?> {
        // A nextLink is a complete URL with its own query, so $top is only added to a first
        // request; later pages follow whatever the link says.
        val response = if (nextLink.isNullOrEmpty()) {
            httpClient.get("$GRAPH_URL/drives/$driveId/items/$itemId/children") {
                // A token without a type is sent as Bearer.
                header(HttpHeaders.Authorization, "${token.tokenType ?: "Bearer"} ${token.accessToken}")
                parameter("\$top", pageSize)
            }
        } else {
            httpClient.get(nextLink) {
                header(HttpHeaders.Authorization, "${token.tokenType ?: "Bearer"} ${token.accessToken}")
            }
        }
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        val page = response.body<OneDriveFileResponse>()
        val items = page.value ?: emptyList()
        // Folders are filtered after the page arrives, so a page can come back with fewer items
        // than pageSize, even none, while a next link is still returned.
        return (if (foldersOnly) items.filter { it.folder != null } else items) to page.nextLink
    }

    /**
     * The folder browser's listing (the [com.norvitix.puremusic.drive.DriveService] role): one page
     * of [parent]'s children, the drive root's when [parent] is null, as file records under the
     * parent's path, and the link to the next page.
     */
    override suspend fun createFolder(
        parent: SimpleDriveFile?,
        foldersOnly: Boolean,
        limit: Int,
        cursor: String?
    ): Pair<SimpleDriveFileData, String?> {
        val path = parent?.filePath ?: "/"
        val (items, next) = if (parent == null) {
            // The root call always passes a link (the caller's cursor or the me/drive/root URL),
            // so listChildren takes its nextLink branch and the "me" and "root" ids are not put
            // into a URL.
            listChildren("me", "root", limit, foldersOnly, cursor ?: "$GRAPH_URL/me/drive/root/children?\$top=$limit")
        } else {
            // A parent's extendId1 is the drive id toDriveFile stored, so shared folders are
            // listed in their own drive; "me" is used when it is missing.
            listChildren(parent.extendId1 ?: "me", parent.fileId, limit, foldersOnly, cursor)
        }
        val files = items.map { ItemMapper.toDriveFile(it, path, sourceId) }
        // A null parent is reported as "root" under path "/".
        return SimpleDriveFileData(parent?.fileId ?: "root", path, parent?.extendId1, files) to next
    }

    /**
     * The backup upload (the [com.norvitix.puremusic.drive.DriveService] role): puts the local file
     * [localPath] under its own name into the folder item [folderId] of the signed-in user's drive
     * and gives the new item's id. The backup hands every drive its root's ids: [driveId] is the
     * drive's id (the user's own drive here), not a name.
     */
    override suspend fun resolveFileLink(localPath: String, folderId: String, driveId: String?): Result<String> = runCatching {
        val file = File(localPath)
        val target = file.name.encodeURLPathPart()
        // The whole file is read into memory and sent as one body to the folder item with the name
        // appended, path-encoded so "my song.mp3" becomes "my%20song.mp3".
        val response = httpClient.put("$GRAPH_URL/me/drive/items/$folderId:/$target:/content") {
            header(HttpHeaders.Authorization, "${token.tokenType ?: "Bearer"} ${token.accessToken}")
            setBody(file.readBytes())
        }
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        // A reply without id throws here; runCatching turns that, the HTTP error above and any IO
        // error into a failed Result.
        Json.parseToJsonElement(response.bodyAsText()).jsonObject["id"]!!.jsonPrimitive.content
    }

    /** Maps Graph items to drive ids, paths and [SimpleDriveFile]s. */
    object ItemMapper {

        /** The drive that holds the item: the remote drive for an item shared from another drive. */
        fun getDriveId(item: OneDriveItem): String =
            item.remoteItem?.parentReference?.driveId ?: item.parentReference.driveId

        /** The id under which the item's own children are listed (the remote id for a shared item). */
        fun getParentId(item: OneDriveItem): String = item.remoteItem?.id ?: item.id

        /**
         * Exactly one slash joins the parts: ("/", "a") gives "/a" and ("/Music", "a") gives
         * "/Music/a".
         */
        fun joinPath(parent: String, name: String): String =
            if (parent.endsWith("/")) parent + name else "$parent/$name"

        /** The file record of [item] under [pathPrefix], its content URL carrying [sourceId]. */
        fun toDriveFile(item: OneDriveItem, pathPrefix: String, sourceId: Long): SimpleDriveFile {
            // For a shared item both the drive id and fileId come from remoteItem, so a later
            // listing of this folder goes to the drive that holds it; the content URL uses the
            // same pair.
            val driveId = getDriveId(item)
            return SimpleDriveFile(
                fileName = item.name,
                createTime = OneDriveSource.parseCreatedTime(item),
                updateTime = OneDriveSource.parseModifiedTime(item),
                fileLength = item.size,
                filePath = joinPath(pathPrefix, item.name),
                fileId = getParentId(item),
                isDirectory = item.folder != null,
                url = OneDriveSource.buildDownloadUrl(sourceId, driveId, getParentId(item)),
                extendId1 = driveId
            )
        }
    }

    companion object {
        const val GRAPH_URL = "https://graph.microsoft.com/v1.0"

        /**
         * Same result as ItemMapper.joinPath.
         */
        fun joinPath(parent: String, name: String): String = ItemMapper.joinPath(parent, name)
    }
}

/*
 * Lists a Dropbox folder one page at a time and turns its entries into the app's drive file model.
 * createFolder calls fetchFileList and maps each returned DropboxDriveItem to a SimpleDriveFile,
 * then wraps the files with the folder's id and path. fetchFileList posts a JSON request to
 * list_folder, or to list_folder/continue when a cursor is passed, and authorizes it with the
 * token. The cursor it returns is fed into the next call to get the next page, and resolveFileLink
 * always fails.
 */
package com.norvitix.puremusic.drive.dropbox

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.DropboxDriveFileResponse
import com.norvitix.puremusic.drive.model.DropboxDriveItem
import com.norvitix.puremusic.drive.model.DropboxFileListRequest
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlinx.serialization.json.Json
import java.io.IOException
import kotlin.time.Instant

class DropboxDriveClient(
    private val folderId: Long,
    private val token: Auth2Token,
    private val client: HttpClient,
) : DriveService {

    /**
     * Used here only to encode request bodies; explicitNulls = false leaves null properties, such
     * as the first page's cursor, out of the JSON.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    override suspend fun createFolder(
        folder: SimpleDriveFile?,
        recursive: Boolean,
        limit: Int,
        cursor: String?
    ): Pair<SimpleDriveFileData, String?> {
        // A null folder lists the root using the empty path.
        val path = folder?.filePath ?: ""
        val (items, newCursor) = fetchFileList(path, cursor, limit)
        // Items without clientModified get time 0, and one value fills both the create and update
        // times.
        val files = items.map { item ->
            val time = item.clientModified?.let { Instant.parse(it).toEpochMilliseconds() } ?: 0L
            SimpleDriveFile(
                fileName = item.name,
                createTime = time,
                updateTime = time,
                fileLength = item.size,
                filePath = item.pathDisplay,
                fileId = item.id,
                isDirectory = item.tag == "folder",
                url = DriveFileIds.create(item.id, folderId),
            )
        }
        // For the root (null folder), fid is the empty string and extentId1 is null.
        return Pair(
            SimpleDriveFileData(
                fid = folder?.fileId ?: "",
                path = path,
                extentId1 = folder?.extendId1,
                simpleDriveFiles = files
            ), newCursor
        )
    }

    override suspend fun resolveFileLink(accountId: String, fileId: String, name: String?): Result<Unit> {
        return Result.failure(IOException("not support"))
    }

    suspend fun fetchFileList(
        path: String,
        cursor: String?,
        limit: Int
    ): Pair<ArrayList<DropboxDriveItem>, String?> {

        // The path "/" is sent as the empty string, matching the null-folder case in createFolder.
        val realPath = if (path == "/") "" else path
        // A cursor means the listing continues from a previous page
        val (url, body) = if (cursor == null) {
            "https://api.dropboxapi.com/2/files/list_folder" to DropboxFileListRequest(
                limit = limit,
                path = realPath,
                includeDeleted = false,
                cursor = null,
            )
        } else {
            "https://api.dropboxapi.com/2/files/list_folder/continue" to DropboxFileListRequest(
                limit = limit,
                path = realPath,
                cursor = cursor,
                includeDeleted = false,
            )
        }

        val response = client.prepareRequest(url) {
            setBody(json.encodeToString(body))
            contentType(ContentType.Application.Json)
            header(HttpHeaders.Authorization, "${token.tokenType} ${token.accessToken}")
            method = HttpMethod.Post
        }.execute()
        // Only 2xx statuses are parsed; any other status is thrown as DriveHttpException carrying
        // the code.
        if (response.status.value in 200..299) {
            val responseBody: DropboxDriveFileResponse = response.body()
            val result = arrayListOf<DropboxDriveItem>()
            val entries = responseBody.entries
            if (entries != null && entries.isNotEmpty()) {
                entries.forEach {
                    result.add(it)
                }
            }
            // A cursor comes back only when more pages exist, so null marks the last page. For
            // example, hasMore false with a cursor present still returns null.
            val hasMore = if (responseBody.hasMore && responseBody.cursor != null) {
                responseBody.cursor
            } else {
                null
            }
            return Pair(result, hasMore)
        } else {
            throw DriveHttpException(response.status.value)
        }
    }
}

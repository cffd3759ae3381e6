/*
 * Lists the contents of one Google Drive folder, one page at a time, through the Drive v3 REST API
 * and turns each entry into a SimpleDriveFile. createFolder works out which folder to list, calls
 * listPage for a single page, and gives each entry a joined path and epoch-millisecond timestamps.
 * When no folder is given, the root id is fetched on first use and kept in rootId for later calls.
 * listPage builds the query URL, sends the token as the Authorization header, and can drop
 * non-folder entries. Link resolution is not supported and always fails.
 */
package com.norvitix.puremusic.drive.googledrive

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.GoogleDriveFile
import com.norvitix.puremusic.drive.model.GoogleDriveFileResponse
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.onedrive.OneDriveClient.ItemMapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import java.io.IOException
import kotlin.time.Instant

class GoogleDriveFileSource(
    private val folderId: Long,
    private val token: Auth2Token,
    private val client: HttpClient
) : DriveService {

    /**
     * Stays null until the first createFolder call without a folder fetches the root id, and is
     * reused after that.
     */
    private var rootId: String? = null

    override suspend fun createFolder(
        folder: SimpleDriveFile?,
        refresh: Boolean,
        pageSize: Int,
        pageToken: String?
    ): Pair<SimpleDriveFileData, String?> {
        val folderId = if (folder != null) {
            folder.fileId
        } else {
            // If fetchRootId throws, rootId stays null, so the next call fetches it again.
            if (rootId == null) {
                rootId = fetchRootId().first
            }
            rootId!!
        }

        val fatherPath = if (folder != null) {
            folder.filePath
        } else {
            "/"
        }

        // refresh is passed in as listPage's isFolder flag, so refresh = true returns only
        // folders.
        val pageInfo = listPage(folderId, pageToken, pageSize, refresh)

        val result = pageInfo.first.map {
            val path = ItemMapper.joinPath(fatherPath, it.name)
            // Timestamps are RFC 3339 strings parsed by Instant.parse. For example,
            // "1970-01-01T00:00:01Z" becomes 1000. A missing value becomes 0.
            val createTime  = if (it.createdTime != null) Instant.parse(it.createdTime).toEpochMilliseconds() else 0
            val modifyTime  = if (it.modifiedTime != null) Instant.parse(it.modifiedTime).toEpochMilliseconds() else 0
            // isDirectory is true only for the Drive folder MIME type.
            SimpleDriveFile(
                fileName = it.name,
                fileLength =  it.size,
                filePath =  path,
                createTime = createTime,
                updateTime = modifyTime,
                isDirectory = "application/vnd.google-apps.folder" == it.mimeType,
                fileId =  it.id,
                url =GoogleDriveSource.buildFileUrl(it.id, this.folderId)
            )
        }

        // At the root, the parent path is "/" and extendId1 is null. The second value is the next
        // page token, or null on the last page.
        return Pair(SimpleDriveFileData(folderId, fatherPath, folder?.extendId1, result), pageInfo.second)
    }

    /**
     * Always returns a failed Result holding an IOException, whatever the arguments.
     */
    override suspend fun resolveFileLink(
        fileId: String,
        localPath: String,
        remoteName: String?
    ): Result<Unit> = Result.failure(IOException("not support"))

    private suspend fun fetchRootId(): Pair<String, String> {
        val response = client.prepareRequest {
            url("https://www.googleapis.com/drive/v3/files/root?fields=id,name,mimeType,spaces")
            header(HttpHeaders.Authorization, token.tokenType + " " + token.accessToken)
            method = HttpMethod.Get
        }.execute()
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val file : GoogleDriveFile = response.body()
        // The second value is always "/", and createFolder uses only the first.
        return Pair(file.id,"/")
    }

    suspend fun listPage(
        parentId: String?, cursor: String?, limit: Int, isFolder: Boolean
    ): Pair<List<GoogleDriveFile>, String?> {
        // Without a parentId, the query matches every non-trashed file in the user's corpus, not
        // just one folder's children.
        val constraint = if (parentId != null) {
            "trashed = false and parents = '$parentId'"
        } else {
            "trashed = false"
        }

        val url = StringBuilder()
        // The fields parameter limits each file to the six properties that createFolder reads,
        // plus nextPageToken. orderBy=name sorts entries by name.
        url.append("https://www.googleapis.com/drive/v3/files?corpora=user&")
            .append("q=").append(constraint).append("&")
            .append("pageSize=$limit")
            .append("&orderBy=name")
            .append("&fields=files(id,name,createdTime,modifiedTime,size,mimeType),nextPageToken,kind,incompleteSearch")

        // A null or empty cursor requests the first page.
        if (!cursor.isNullOrEmpty()) {
            url.append("&pageToken=$cursor")
        }

        val resultList = mutableListOf<GoogleDriveFile>()
        val response = client.prepareRequest {
            method = HttpMethod.Get
            url(url.toString())
            header(HttpHeaders.Authorization, token.tokenType + " " + token.accessToken)
        }.execute()
        var nextPageToken: String? = null
        // A non-2xx status aborts with DriveHttpException carrying the status code, as in
        // fetchRootId.
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        if (response.status.value in 200..299) {
            val responseBody: GoogleDriveFileResponse = response.body()
            // If files is null or empty, nextPageToken stays null, so the caller sees this as the
            // last page.
            responseBody.files?.takeIf { it.isNotEmpty() }?.let { files ->
                for (file in files) {
                    // Folders are always kept. Other files are kept only when isFolder is false.
                    if ("application/vnd.google-apps.folder" == file.mimeType) {
                        resultList.add(file)
                    } else if (!isFolder) {
                        resultList.add(file)
                    }
                }
                nextPageToken = responseBody.nextPageToken
            }

        }
        return Pair(resultList, nextPageToken)
    }

}

/*
 * Lists the contents of a 123pan folder one page at a time, and uploads a local file to a 123pan
 * folder. Listing goes through listItems, which calls the file list endpoint, drops trashed
 * entries and builds each child's path; createFolder maps the results to SimpleDriveFile values
 * and a next-page cursor. Upload runs in a fixed order: resolveFileLink hashes the file and asks
 * the create endpoint for an upload, then uploadSlices sends the content and completeUpload
 * finishes it. Every request carries the same Authorization and Platform headers built from the
 * constructor's token.
 */
package com.norvitix.puremusic.drive.pan123

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveException
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.drive.model.X123CreateRequest
import com.norvitix.puremusic.drive.model.X123CreateResponse
import com.norvitix.puremusic.drive.model.X123CreateResponseData
import com.norvitix.puremusic.drive.model.X123FileItem
import com.norvitix.puremusic.drive.model.X123FileListResponse
import com.norvitix.puremusic.drive.model.X123UploadFinishResponse
import com.norvitix.puremusic.drive.model.X123UploadSliceResponse
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import korlibs.crypto.MD5
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import okio.use

/**
 * The folderId given here is used only as the sourceId in download URLs. authToken supplies the
 * token type and access token for the Authorization header of every request.
 */
class Pan123Service(private val folderId: Long,
                    private val authToken: Auth2Token,
                    private val httpClient: HttpClient) : DriveService {

    companion object {

        /**
         * Turns a "yyyy-MM-dd HH:mm:ss" value into ISO form by swapping the space for 'T', reads
         * it as the device's default time zone and returns epoch milliseconds. A null or empty
         * value gives -1, and text that does not parse throws.
         */
        fun parseTime(s: String?): Long {
            if (s.isNullOrEmpty()) return -1L
            val iso = s.replace(' ', 'T')
            return LocalDateTime.parse(iso).toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
        }

        /**
         * Builds the URL from both ids, for example sourceId 7 and fileId 42 give
         * "...download_info?file_id=42&sourceId=7".
         */
        fun buildDownloadUrl(sourceId: Long, fileId: Long): String {
            return "https://open-api.123pan.com/api/v1/file/download_info?file_id=${fileId}&sourceId=$sourceId"
        }
    }

    /**
     * Keeps a raw list item together with the full path listItems built for it.
     */
    data class ItemWrapper(val item: X123FileItem, val path: String)

    override suspend fun createFolder(
        folder: SimpleDriveFile?,
        refresh: Boolean,
        limit: Int,
        cursor: String?
    ): Pair<SimpleDriveFileData, String?> {
        /**
         * When no folder is given, the listing starts at the root, with id "0" and path "/".
         */
        val parentId = folder?.fileId ?: "0"
        val parentPath = folder?.filePath ?: "/"
        /**
         * The incoming cursor is passed as lastFileId, so each call asks for the page after the
         * last file of the previous page.
         */
        val (items, lastFileId) = listItems(parentId, parentPath, cursor, limit)
        val files = items.map { wrapper ->
            val item = wrapper.item
            // An item type of 1 marks a directory, and a missing size becomes 0.
            SimpleDriveFile(
                fileName = item.filename,
                createTime = parseTime(item.createAt),
                updateTime = parseTime(item.updateAt),
                fileLength = item.size ?: 0L,
                filePath = wrapper.path,
                fileId = item.fileId.toString(),
                isDirectory = item.type == 1,
                url = buildDownloadUrl(folderId, item.fileId)
            )
        }
        // 0 and -1 mean there is no further page
        val cursor = if (lastFileId == null || lastFileId == 0L || lastFileId == -1L) {
            null
        } else {
            lastFileId.toString()
        }
        /**
         * Passes the folder's extendId1 through unchanged, which is null for the root.
         */
        return SimpleDriveFileData(parentId, parentPath, folder?.extendId1, files) to cursor
    }

    override suspend fun resolveFileLink(
        filePath: String,
        cloudPath: String,
        tag: String?
    ): Result<String> {
        return try {
            val path = filePath.toPath()
            // Streams the file in 4096-byte chunks, so the hash step needs only one buffer of
            // memory, and keeps the lowercase hex digest for the create request and the slice.
            val md5 = FileSystem.SYSTEM.source(path).buffer().use { source ->
                val md5 = MD5.create()
                val buffer = ByteArray(4096)
                while (true) {
                    val read = source.read(buffer)
                    if (read <= 0) break
                    md5.update(buffer, 0, read)
                }
                md5.digest().hexLower
            }
            // If the file system reports no size, 0 is sent.
            val size = FileSystem.SYSTEM.metadata(path).size ?: 0L
            // cloudPath must hold a numeric parent folder id. A non-numeric value throws
            // NumberFormatException, which the catch below turns into a failure.
            val createReq = X123CreateRequest(cloudPath.toLong(), path.name, md5, size)
            val response = httpClient.post("https://open-api.123pan.com/upload/v2/file/create") {
                setBody(Json.encodeToString(createReq))
                contentType(ContentType.Application.Json)
                header("Authorization", "${authToken.tokenType} ${authToken.accessToken}")
                header("Platform", "open_platform")
            }
            // A non-2xx status fails before the body is read. A 2xx reply with a nonzero code or
            // no data fails next.
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val body = response.body<X123CreateResponse>()
            val data = body.data
            if (body.code != 0 || data == null) {
                throw DriveException(body.code, "${body.code}: ${body.message}")
            }
            // the server already has a file with this hash, no upload needed
            if (data.reuse) {
                Result.success(data.fileID.toString())
            } else {
                uploadSlices(data, md5, path)
            }
        } catch (e: Exception) {
            // Every exception from this method and from uploadSlices and completeUpload is logged
            // here and returned as Result.failure, so callers never see a throw.
            Logger2.error("123 upload file failed", "x123service", e)
            Result.failure(e)
        }
    }

    suspend fun listItems(dirId: String, path: String, lastFileId: String?, limit: Int): Pair<List<ItemWrapper>, Long?> {
        val items = arrayListOf<ItemWrapper>()
        val params = hashMapOf<String, String>()
        params["parentFileId"] = dirId
        params["limit"] = "$limit"
        // An empty cursor is treated like no cursor and left out, so the first page is requested.
        if (lastFileId != null && lastFileId.isNotEmpty()) {
            params["lastFileId"] = "${lastFileId}"
        }
        val response = httpClient.get("https://open-api.123pan.com/api/v2/file/list") {
            header("Authorization", "${authToken.tokenType} ${authToken.accessToken}")
            header("Platform", "open_platform")
            params.forEach {
                parameter(it.key, it.value)
            }
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val body = response.body<X123FileListResponse>()
        if (body.code != 0) {
            throw DriveException(body.code, "${body.code}: ${body.message}")
        }

       // Only entries with trashed equal to 0 are kept. A path of "/" with "a.mp3" gives "/a.mp3",
       // and "/music" gives "/music/a.mp3", with no doubled slash.
       body.data?.fileList?.forEach { fileItem ->
           if (fileItem.trashed == 0) {
               val fPath = if (path == "/") {
                   "/" + fileItem.filename
               } else {
                   "$path/${fileItem.filename}"
               }
               items.add(ItemWrapper(fileItem, fPath))
           }
       }

        // The server's lastFileId is returned unchanged, so createFolder decides whether another
        // page exists.
        return items to body.data?.lastFileId
    }

    private suspend fun uploadSlices(data: X123CreateResponseData, md5: String, path: Path): Result<String> {

        // The whole file goes as one part with sliceNo 1. The whole-file MD5 serves as that
        // slice's hash.
        val form = formData {
            val params = HashMap<String, Any?>()
            params["preuploadID"] = data.preuploadID
            params["sliceNo"] = 1
            params["sliceMD5"] = md5

            params.forEach { (t, u) ->
                append(t, (u ?: "").toString())
            }
            // The full file content is read into memory for the form body.
            val file = FileSystem.SYSTEM.source(path).buffer().use { source ->
                source.readByteArray()
            }
            append("slice", file, Headers.build {
                append(HttpHeaders.ContentDisposition, "filename=\"${path.name}\"")
            })
        }

        // The slice goes to the first upload server the create response listed. An empty list
        // throws, and resolveFileLink reports it as a failure.
        val response = httpClient.post("${data.servers.first()}/upload/v2/file/slice") {
            header("Authorization", "${authToken.tokenType} ${authToken.accessToken}")
            header("Platform", "open_platform")
            setBody(MultiPartFormDataContent(form))
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val uploadResponse = response.body<X123UploadSliceResponse>()
        if (uploadResponse.code != 0) {
            throw DriveException(uploadResponse.code, "${uploadResponse.code}: ${uploadResponse.message}")
        }
        // The upload is only finished after the slice reply shows code 0.
        return completeUpload(data)
    }

    private suspend fun completeUpload(data: X123CreateResponseData): Result<String> {
        val params = hashMapOf<String, String>()
        params["preuploadID"] = data.preuploadID

        // The finish request needs only the preuploadID from the create step.
        val response = httpClient.post("https://open-api.123pan.com/upload/v2/file/upload_complete") {
            setBody(Json.encodeToString(params))
            contentType(ContentType.Application.Json)
            header("Authorization", "${authToken.tokenType} ${authToken.accessToken}")
            header("Platform", "open_platform")
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val body = response.body<X123UploadFinishResponse>()
        if (body.code != 0) {
            throw DriveException(body.code, "${body.code}: ${body.message}")
        }
        // On success the new file's id is returned as a string.
        return Result.success(body.data?.fileID.toString())
    }

}

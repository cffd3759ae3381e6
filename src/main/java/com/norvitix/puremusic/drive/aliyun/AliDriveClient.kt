/*
 * Lets users browse and upload to Aliyun Drive through its open API over Ktor, implementing
 * DriveService. Every request carries an Authorization header built from the token's type and
 * access token. Browsing starts at createFolder: with no drive id it returns one top-level entry
 * for each drive that getDriveInfo reports. Otherwise it calls listItems, which turns a raw page
 * from fetchItemPage into SimpleDriveFile entries and returns the next-page marker.
 * resolveFileLink uploads a local file in three steps (create, PUT, complete) and returns the new
 * file id, and drive info is cached in a companion-level map keyed by access token.
 */
package com.norvitix.puremusic.drive.aliyun

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.FileContent
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.ADriveFileResponse
import com.norvitix.puremusic.drive.model.ADriveItem
import com.norvitix.puremusic.drive.model.AliDriveUploadCreateResponse
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import io.github.aakira.napier.Napier
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import kotlin.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okio.Path.Companion.toPath

/**
 * folderId is used only to build download URLs, token feeds every Authorization header, and
 * httpClient sends every request.
 */
class AliDriveClient(
    private val folderId: Long,
    private val token: Auth2Token,
    private val httpClient: HttpClient,
) : DriveService {

    override suspend fun createFolder(
        file: SimpleDriveFile?,
        foldersOnly: Boolean,
        limit: Int,
        marker: String?
    ): Pair<SimpleDriveFileData, String?> {
        // A null file stands for the root, so the parent id becomes "root" and the path becomes
        // "/".
        val remoteFile = file?.fileId ?: "root"
        val remotePath = file?.filePath ?: "/"
        // extendId1 carries the drive id between calls, so an entry returned by one call holds
        // what the next call needs.
        val driveId = file?.extendId1
        if (driveId == null) {
            // Without a drive id, the user's drives are listed as top-level folders.
            val rootDriveInfo = getDriveInfo()
            val list = arrayListOf<SimpleDriveFile>()
            // Each synthetic entry has fileId "root" and the drive's id in extendId1, so opening
            // it lists the root of that drive through listItems.
            if (rootDriveInfo.resource_drive_id != null) {
                list.add(
                    SimpleDriveFile(
                        fileName = "资源盘",
                        createTime=0,
                        updateTime=0,
                        fileLength=0,
                        fileId = "root",
                        filePath = "/资源盘",
                        isDirectory = true,
                        url = "",
                        extendId1 = rootDriveInfo.resource_drive_id
                    )
                )
            }
            if (rootDriveInfo.backup_drive_id != null) {
                list.add(
                    SimpleDriveFile(
                        fileName = "备份盘",
                        createTime=0,
                        updateTime=0,
                        fileLength=0,
                        fileId = "root",
                        filePath = "/备份盘",
                        isDirectory = true,
                        url = "",
                        extendId1 = rootDriveInfo.backup_drive_id
                    )
                )
            }

            // The drive list is a single page, so no marker is returned.
            return Pair(SimpleDriveFileData(remoteFile, remotePath, driveId, list), null)
        }

        // The second value of the pair is the marker for the following page, or null when the
        // listing is complete.
        val pair = listItems(driveId, remoteFile, remotePath, false, limit, marker)
        return Pair(SimpleDriveFileData(remoteFile, remotePath, driveId, pair.first), pair.second)
    }

    /**
     * runCatching turns any thrown exception into a failed Result, including a DriveHttpException
     * from a non-2xx status or a parse error, so callers get either the uploaded file id or the
     * failure.
     */
    override suspend fun resolveFileLink(filePath: String, parentFileId: String, driveId: String?) = runCatching {
        // Only the last path segment becomes the remote name, so /music/a.mp3 is uploaded as a.mp3
        // under parentFileId.
        val fileName = filePath.toPath().name
        val createRequest = hashMapOf(
            "drive_id" to driveId,
            "parent_file_id" to parentFileId,
            "name" to fileName,
            "type" to "file",
            "check_name_mode" to "auto_rename"
        )
        val createResponse = httpClient.post("https://openapi.aliyundrive.com/adrive/v1.0/openFile/create") {
            setBody(Json.encodeToString(createRequest))
            contentType(ContentType.Application.Json)
            header("Authorization", "${token.tokenType} ${token.accessToken}")
        }
        if (createResponse.status.value !in 200..299) {
            throw DriveHttpException(createResponse.status.value)
        }
        val createFileResponse = createResponse.body<AliDriveUploadCreateResponse>()
        // Only the first part's upload URL is used, so the whole file goes up in one PUT; if the
        // part list is empty, first() throws and runCatching captures it.
        val uploadUrl = createFileResponse.partInfoList.first().uploadUrl
        val body = FileContent(filePath.toPath())
        val uploadResponse = httpClient.put(uploadUrl) {
            setBody(body)
            header("Authorization", "${token.tokenType} ${token.accessToken}")
            // Content-Length is set from the FileContent's own contentLength.
            header("Content-Length", body.contentLength)
        }
        if (uploadResponse.status.value !in 200..299) {
            throw DriveHttpException(uploadResponse.status.value)
        }

        Napier.d("upload file ${uploadResponse.bodyAsText()}")
        // The complete step points back to the create step through its file_id and upload_id, so
        // both come from createFileResponse.
        val completeRequest = hashMapOf(
            "drive_id" to driveId,
            "file_id" to createFileResponse.fileId,
            "upload_id" to createFileResponse.uploadId
        )
        val completeResponse = httpClient.post("https://openapi.aliyundrive.com/adrive/v1.0/openFile/complete") {
            setBody(Json.encodeToString(completeRequest))
            contentType(ContentType.Application.Json)
            header("Authorization", "${token.tokenType} ${token.accessToken}")
        }
        if (completeResponse.status.value !in 200..299) {
            throw DriveHttpException(completeResponse.status.value)
        }

        // The id returned is the one from the create response.
        createFileResponse.fileId
    }

    suspend fun listItems(
        driveId: String, parentFileId: String, remotePath: String,
        folderOnly: Boolean,
        limit: Int,
        marker: String?
    ): Pair<List<SimpleDriveFile>, String?> {
        val pair = fetchItemPage(driveId, parentFileId, marker, limit, folderOnly)
        // Paths join remotePath and the name without doubling the root slash: "/" with "a" gives
        // "/a", and "/x" with "a" gives "/x/a".
        val list = pair.first.map {
            // The timestamps are parsed as ISO-8601 instants into epoch milliseconds, and a
            // malformed value makes Instant.parse throw. A missing size becomes 0. Each entry gets
            // the listed drive's id in extendId1, so its children can be listed later.
            SimpleDriveFile(
                fileName = it.name,
                createTime = Instant.parse(it.createdAt).toEpochMilliseconds(),
                updateTime = Instant.parse(it.updatedAt).toEpochMilliseconds(),
                fileLength = it.size ?: 0,
                filePath = if (remotePath == "/") "/" + it.name else remotePath + "/" + it.name,
                fileId = it.fileId,
                isDirectory = it.type == "folder",
                url = AliyunDrive.getDownloadUrl(folderId, it.driveId, it.fileId),
                extendId1 = driveId
            )
        }
        return Pair(list, pair.second)
    }

    /**
     * A key absent from the response becomes null here, and createFolder then leaves out that
     * drive.
     */
    data class DriveInfo(
         val resource_drive_id: String?,
         val backup_drive_id: String?,
         val default_drive_id: String?
    )

    /**
     * Returns the cached value for the current access token if there is one. Otherwise it posts an
     * empty body, reads the three ids from the JSON object and caches them. A non-2xx status
     * throws DriveHttpException and caches nothing.
     */
    suspend fun getDriveInfo(): DriveInfo {
        // Drive info is cached per access token.
        val key = token.accessToken
        var value : DriveInfo? = driveInfoCache[key]
        if (value != null) {
            return value
        }
        val response = httpClient.post("https://openapi.aliyundrive.com/adrive/v1.0/user/getDriveInfo") {
            method = HttpMethod.Post
            setBody("")
            header("Authorization", "${token.tokenType} ${token.accessToken}")
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val json = response.body<String>()
        val v = Json.parseToJsonElement(json)
        /**
         * jsonObject throws if the response is not a JSON object.
         */
        val obj = v.jsonObject
        value = DriveInfo(
            resource_drive_id = obj["resource_drive_id"]?.jsonPrimitive?.content,
            backup_drive_id = obj["backup_drive_id"]?.jsonPrimitive?.content,
            default_drive_id = obj["default_drive_id"]?.jsonPrimitive?.content
        )
        /**
         * A different access token misses this entry and fetches again.
         */
        driveInfoCache[key] = value
        return value
    }

    suspend fun fetchItemPage(
        driveId: String,
        parentFileId: String,
        marker: String?,
        limit: Int,
        folderOnly: Boolean,
    ): Pair<List<ADriveItem>, String?> {
        // The request is a map of strings, so limit is sent as a string, e.g. "50".
        val listRequest =  HashMap<String, String>().apply {
           put("drive_id",  driveId)
           put("limit", limit.toString())
           put("parent_file_id", parentFileId)
           put("fields", "*")
            // A null marker or "0" both mean the first page, so no marker field is sent.
            if (marker != null && marker != "0") {
                put("marker", marker)
            }
            if (folderOnly) {
                put("type", "folder")
            }
       }

        val listResponse = httpClient.post("https://openapi.aliyundrive.com/adrive/v1.0/openFile/list") {
            setBody(Json.encodeToString(listRequest))
            contentType(ContentType.Application.Json)
            header("Authorization", "${token.tokenType} ${token.accessToken}")
        }
        if (listResponse.status.value !in 200..299) {
            throw DriveHttpException(listResponse.status.value)
        }

        val listFileResponse = listResponse.body<ADriveFileResponse>()

        // Only items typed folder or file are kept, so a page can hold fewer than limit entries
        // while nextMarker still points further on.
        val list = arrayListOf<ADriveItem>()
        if (listFileResponse.items.isNotEmpty()) {
            for(item in listFileResponse.items) {
                if (item.type == "folder") {
                    list.add(item)
                } else if (item.type == "file") {
                   list.add(item)
                }
            }
        }
        return Pair(list, listFileResponse.nextMarker)
    }

    companion object {

        /**
         * This map is shared by every instance in the process, and nothing in this class removes
         * its entries.
         */
        private val driveInfoCache = HashMap<String, DriveInfo>()
    }
}

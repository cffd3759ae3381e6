/*
 * Every call adds the bearer token and hands the raw reply to read, which throws
 * DriveHttpException on an HTTP error or on a body whose state is not success, so the methods only
 * parse data that passed. listPage turns the data array into Items and works out the next offset.
 * createFolder wraps it, using the string cursor as that offset and building each file's URL from
 * its pick code. getDownloadUrl and addFolder are form posts.
 */
package com.norvitix.puremusic.drive.opendrive

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.Auth2Token
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.Parameters
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The open API of the QR-login cloud drive (type 16, 115's open platform) with one source's
 * bearer token: folder pages (`ufile/files`), a file's download link (`ufile/downurl`) and new
 * folders (`folder/add`). Like the other cloud clients it plays the DriveService role
 * (createFolder = the folder listing, resolveFileLink = the upload).
 */
class OpenDriveClient(
    private val sourceId: Long,
    private val token: Auth2Token,
    private val httpClient: HttpClient
) : DriveService {

    /** One listed item: [isFolder] for folders, [pickCode] names a file for its download link. */
    class Item(
        val id: String,
        val name: String,
        val isFolder: Boolean,
        val size: Long,
        val pickCode: String,
        val updateTime: Long
    )

    /**
     * One page of the folder [cid] ("0" is the root) from [offset]: the items and the next page's
     * offset (null on the last page). An answer with `state` false throws with the drive's code.
     */
    suspend fun listPage(cid: String, offset: Int, limit: Int): Pair<List<Item>, Int?> {
        val response = httpClient.get("$API_URL/open/ufile/files") {
            header(HttpHeaders.Authorization, "Bearer ${token.accessToken}")
            parameter("cid", cid)
            parameter("offset", offset)
            parameter("limit", limit)
            parameter("show_dir", 1)
        }
        /**
         * read throws before the data is touched, so a failed page never yields a partial list.
         */
        val body = read(response.status.value, response.status.isSuccess(), response.bodyAsText())
        val items = body["data"]?.jsonArray?.map { e ->
            val o = e.jsonObject
            // Missing keys read as "" through text and missing numbers as 0; upt arrives in
            // seconds and is kept in milliseconds, so 12 becomes 12000.
            Item(
                id = o.text("fid"),
                name = o.text("fn"),
                // fc is "0" for a folder and "1" for a file.
                isFolder = o.text("fc") == "0",
                size = o["fs"]?.jsonPrimitive?.longOrNull ?: 0L,
                pickCode = o.text("pc"),
                updateTime = (o["upt"]?.jsonPrimitive?.longOrNull ?: 0L) * 1000
            )
        } ?: emptyList()
        val count = body["count"]?.jsonPrimitive?.intOrNull ?: 0
        val next = offset + items.size
        /**
         * Example: offset 0 with 100 items and count 250 gives next 100; offset 200 with 50 items
         * gives 250, not below 250, so null ends paging. An empty page also ends it, whatever
         * count says.
         */
        return items to (if (items.isNotEmpty() && next < count) next else null)
    }

    /** The download link of the file [pickCode]. */
    suspend fun getDownloadUrl(pickCode: String): String {
        // pick_code goes as a form field in a POST, while buildDownloadUrl puts the same code in a
        // query string.
        val response = httpClient.submitForm("$API_URL/open/ufile/downurl", Parameters.build {
            append("pick_code", pickCode)
        }) {
            header(HttpHeaders.Authorization, "Bearer ${token.accessToken}")
        }
        val body = read(response.status.value, response.status.isSuccess(), response.bodyAsText())
        // data is keyed by the file id; the one entry holds the link.
        val entry = body["data"]?.jsonObject?.values?.firstOrNull()?.jsonObject
        // The link sits at data.<id>.url.url; when any step is missing this throws
        // IllegalStateException instead of returning.
        return entry?.get("url")?.jsonObject?.get("url")?.jsonPrimitive?.contentOrNull
            ?: throw IllegalStateException("115 download url null")
    }

    /** Makes the folder [name] under [parentId] and gives its id. */
    suspend fun addFolder(parentId: String, name: String): String {
        val response = httpClient.submitForm("$API_URL/open/folder/add", Parameters.build {
            append("pid", parentId)
            append("file_name", name)
        }) {
            header(HttpHeaders.Authorization, "Bearer ${token.accessToken}")
        }
        val body = read(response.status.value, response.status.isSuccess(), response.bodyAsText())
        // A missing data object or file_id gives "" rather than an error.
        return body["data"]?.jsonObject?.text("file_id") ?: ""
    }

    /**
     * The folder browser's listing: one page of [parent]'s children, the root's when [parent] is
     * null, as file records under the parent's path, and the next page's offset.
     */
    override suspend fun createFolder(
        parent: SimpleDriveFile?,
        foldersOnly: Boolean,
        limit: Int,
        cursor: String?
    ): Pair<SimpleDriveFileData, String?> {
        val path = parent?.filePath ?: "/"
        val cid = parent?.fileId ?: "0"
        // A null or non-numeric cursor starts again from offset 0.
        val (items, next) = listPage(cid, cursor?.toIntOrNull() ?: 0, limit)
        // Filtering happens after paging, and next counts the unfiltered items, so no entries are
        // skipped even when this page shrinks.
        val files = items.filter { !foldersOnly || it.isFolder }.map {
            // Both times are set to the update time, and the pick code goes in last, beside the
            // URL built from it.
            SimpleDriveFile(
                it.name, it.updateTime, it.updateTime, it.size,
                if (path == "/") "/${it.name}" else "$path/${it.name}",
                it.id, it.isFolder, buildDownloadUrl(it.pickCode, sourceId), it.pickCode
            )
        }
        // The next offset goes back to the caller as a string cursor; null means the last page.
        return SimpleDriveFileData(cid, path, parent?.extendId1, files) to next?.toString()
    }

    /** The backup upload: the open API's upload needs its storage handshake, which this client does not make. */
    override suspend fun resolveFileLink(localPath: String, folderId: String, name: String?): Result<String> =
        Result.failure(UnsupportedOperationException("upload to the 115 drive"))

    private fun read(status: Int, ok: Boolean, text: String): JsonObject {
        if (!ok) throw DriveHttpException(status)
        val body = Json.parseToJsonElement(text).jsonObject
        // state is true/1 on success; otherwise code names the error (e.g. an expired token).
        val state = body["state"]?.jsonPrimitive
        // state may be a boolean or the number 1; a missing state or anything else counts as
        // failure.
        val success = state?.booleanOrNull ?: (state?.intOrNull == 1)
        if (!success) {
            // The drive's code becomes the exception's status when present, otherwise the HTTP
            // status.
            throw DriveHttpException(body["code"]?.jsonPrimitive?.intOrNull ?: status)
        }
        return body
    }

    /**
     * A missing key or a JSON null gives "" instead of throwing.
     */
    private fun JsonObject.text(key: String): String = this[key]?.jsonPrimitive?.contentOrNull ?: ""

    companion object {
        const val API_URL = "https://proapi.115.com"

        /** A song's address: the download-link call of its pick code, tied to source [sourceId]. */
        fun buildDownloadUrl(pickCode: String, sourceId: Long): String =
            "$API_URL/open/ufile/downurl?pick_code=$pickCode&sourceId=$sourceId"
    }
}

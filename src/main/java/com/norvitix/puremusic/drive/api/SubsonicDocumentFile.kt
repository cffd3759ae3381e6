package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.HttpStatusException
import com.norvitix.puremusic.drive.model.SubsonicScanResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.media.MediaComponents
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.sync.Mutex
import kotlinx.serialization.json.Json

/**
 * The Subsonic library seen as a document: its root answers the number of files the server's
 * last media scan counted (getScanStatus).
 */
internal class SubsonicDocumentFile(
    private val folderId: Long,
    private val httpClient: HttpClient
) : DocumentFile {

    companion object {
        private val cache: MutableMap<Any, Any> = LinkedHashMap()
        private val mutex = Mutex()
    }

    /**
     * Every failure comes back as Result.failure rather than a throw: a missing folder, a non-2xx
     * status, a null response body, a non-"ok" status and any exception.
     */
    private suspend fun getFolder(): Folder? = MediaComponents.drive.getFolder(folderId)

    override suspend fun getRoot(): Result<Int> {
        return try {
            val folder: Folder = getFolder() ?: return Result.failure(Exception("folder not found $folderId"))
            val webDAVToken = Json.decodeFromString<WebDAVToken>(folder.tokenJson)
            val baseUrl = SubsonicEngine.normalizeServerUrl(webDAVToken.url)
            // The auth query is built from the stored token and appended to the normalized base
            // URL.
            val endpoint = "/rest/getScanStatus.view?" + SubsonicSigner.buildAuthQuery(webDAVToken)
            val fullUrl = baseUrl + endpoint

            val response = httpClient.get(fullUrl)
            val statusCode = response.status.value
            // The error body is read before throwing, so HttpStatusException carries the server's
            // reply text along with the status code.
            if (statusCode !in 200..299) {
                val errorBody = response.body<String>()
                throw HttpStatusException(statusCode, errorBody)
            }

            val scanResponse = response.body<SubsonicScanResponse>()
            val resEntity = scanResponse.subsonicResponse ?: return Result.failure(Exception("scanResponse.subsonicResponse is null"))
            val scanStatus = resEntity.scanStatus
            
            // A count is returned only if the status is "ok" and scanStatus is present. If the
            // status is "ok" but scanStatus is null, the result is a failure.
            if (resEntity.status == "ok" && scanStatus != null) {
                Result.success(scanStatus.count)
            } else {
                if (resEntity.status != "ok") {
                    Result.failure(Exception("subsonicResponse.status != ok ${resEntity.status}"))
                } else {
                    Result.failure(Exception("scanResponse.subsonicResponse is null"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.EmbyPlayProgress
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Requests send the same Authorization header, built from deviceId, deviceName and a token from
 * prepare().
 */
class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val baseUrl: String,
    private val deviceId: String,
    private val deviceName: String,
    private var playSessionId: String?,
) : DriveLoader {

    override suspend fun resumeFileRange(
        itemId: String,
        sessionId: String,
        playbackRate: Float,
        keepOpen: Boolean,
        seconds: Long
    ) {
        // Any failure, including from prepare() or the HTTP call, is logged and swallowed, so a
        // progress report never reaches the caller as an exception.
        try {
            val token = prepare()
            val url = URLBuilder("$baseUrl/emby/Sessions/Playing/Progress").build()

            val resp = client.post(url) {
                header("Authorization", AuthHeaders.buildAuthorization(
                    clientName = "PureMusic",
                    clientVersion = "1.0.0",
                    deviceId = deviceId,
                    deviceName = deviceName,
                    token = token.accessToken
                ))
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(
                    EmbyPlayProgress(
                        "timeupdate",
                        true,
                        false,
                        false,
                        itemId,
                        "Transcode",
                        itemId,
                        sessionId,
                        playbackRate,
                        0,
                        1,
                        0f,
                        seconds * 10000
                    )
                ))
            }
            // Only a 2xx status counts as success; any other status is logged and not thrown.
            if (resp.status.value in 200..299) {
                Logger2.log("EmbyEngine", "tagSkipToNext: success")
            } else {
                Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
            }
        } catch (e: Exception) {
            Logger2.log("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Lists the items under the user id returned by prepare(), using that token for the
     * Authorization header.
     */
    private suspend fun fetchFolders(): List<DriveData> {
        val auth = prepare()
        val url = URLBuilder("$baseUrl/emby/Users/${auth.userId}/Items").build()
        val resp = client.get(url) {
            header("Authorization", AuthHeaders.buildAuthorization(
                clientName = "PureMusic",
                clientVersion = "1.0.0",
                deviceId = deviceId,
                deviceName = deviceName,
                token = auth.accessToken
            ))
        }
        // Unlike the progress report, a non-2xx status here is raised as DriveHttpException with
        // the status code.
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val body = resp.body<EmbyFoldersResponse>()
        // A missing items list gives an empty result rather than null.
        return body.items?.map {
            DriveData(
                path = it.path,
                folderId = it.id,
                driveId = it.driveId
            )
        } ?: emptyList()
    }
}

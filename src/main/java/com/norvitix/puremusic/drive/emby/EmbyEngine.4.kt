package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.EmbyPlayAction
import com.norvitix.puremusic.drive.model.EmbyPlayProgress
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.URLBuilder
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class EmbyEngine : DriveLoader {

    private val client: HttpClient
    private var folder : Folder
    private val baseUrl: String
    private val deviceId : String
    private val deviceName : String

    private var playSessionId: String? = null

    /**
     * Reports the end of playback for an item; failures are logged and swallowed, so callers never
     * see an exception and get no result back.
     */
    private suspend fun reportPlaybackStopped(
        itemId: String,
        playSessionId: String,
        playbackRate: Float,
        isPaused: Boolean,
        positionMs: Long
    ) {
        try {
            // A token is fetched on every call so each request carries a current access token in
            // the Authorization header.
            val token: WebDAVToken = prepare()
            // Plain concatenation; baseUrl must not end with a slash or the path gains a double
            // slash.
            val builder = URLBuilder(baseUrl + "/emby/Sessions/Playing/Stopped")
            val resp = client.post {
                url(builder.build())
                header(
                    "Authorization", AuthHeaders.build(
                        appName = "PureMusic",
                        appVersion = "1.0.0",
                        deviceId = deviceId,
                        deviceName = deviceName,
                        token = token.accessToken
                    )
                )
                // Item id is passed in two positions and the play method is fixed to "Transcode";
                // the session id ties this report to the one opened for the same item.
                setBody(
                    Json.encodeToString(
                        EmbyPlayAction(
                            true,
                            false,
                            isPaused,
                            itemId,
                            "Transcode",
                            itemId,
                            playSessionId,
                            playbackRate,
                            0,
                            1,
                            0f,
                            // Emby expects ticks of 100 ns
                            positionMs * 10000
                        )
                    )
                )
                contentType(ContentType.Application.Json)
            }
            // Any 2xx counts as success; other statuses are only logged, with no retry.
            when(resp.status.value) {
                in 200..299-> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: success")
                }
                else -> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
                }
            }
        } catch (e: Exception) {
            Logger2.error("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Sends a periodic progress report for the current item; like the stopped report, errors are
     * caught and logged only.
     */
    override suspend fun uploadFileRange(
        itemId: String,
        playSessionId: String,
        playbackRate: Float,
        isPlaying: Boolean,
        positionMs: Long
    ) {
        // Position in ms times 10000 gives ticks, e.g. 1500 ms becomes 15000000 ticks.
        try {
            val token: WebDAVToken = prepare()
            val builder = URLBuilder(baseUrl + "/emby/Sessions/Playing/Progress")

            // The event follows the state being entered: playing reports "unpause", anything else
            // reports "pause".
            val eventName = if (isPlaying) "unpause" else "pause"

            val resp = client.post {
                url(builder.build())
                header(
                    "Authorization", AuthHeaders.build(
                        appName = "PureMusic",
                        appVersion = "1.0.0",
                        deviceId = deviceId,
                        deviceName = deviceName,
                        token = token.accessToken
                    )
                )
                // Progress body mirrors the stopped body but leads with an event name and sends
                // the paused flag as the inverse of isPlaying, so both always agree with
                // eventName.
                setBody(
                    Json.encodeToString(
                        EmbyPlayProgress(
                            eventName,
                            true,
                            false,
                            !isPlaying,
                            itemId,
                            "Transcode",
                            itemId,
                            playSessionId,
                            playbackRate,
                            0,
                            1,
                            0f,
                            // Emby expects ticks of 100 ns
                            positionMs * 10000
                        )
                    )
                )
                contentType(ContentType.Application.Json)
            }
            when(resp.status.value) {
                in 200..299-> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: success")
                }
                else -> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
                }
            }
        } catch (e: Exception) {
            Logger2.error("tagSkipToNext error", "EmbyEngine", e)
        }
    }

}

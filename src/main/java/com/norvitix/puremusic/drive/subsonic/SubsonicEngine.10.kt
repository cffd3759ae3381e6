package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.Logger2

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import kotlin.time.Clock

/**
 * Subsonic implementation of [DriveApi]. Playback is reported to the server through the
 * scrobble endpoint; requests are signed through [SubsonicSigner].
 */
open class SubsonicEngine(
    private val client: HttpClient,
    private val token: WebDAVToken,
    private val baseUrl: String,
) : DriveApi {

    /**
     * bit and format are not used; only id and the signed auth query are sent, with
     * submission=false.
     */
    private suspend fun tagPlaySongStart(id: String, bit: String, format: Float) {
        val url = baseUrl + "/rest/scrobble?submission=false&id=" + id + "&" + SubsonicSigner.buildAuthQuery(token)
        // Failures are logged and swallowed, so a network error or non-2xx status never reaches
        // the caller.
        try {
            val response = client.get(url)
            // Any status from 200 to 299 counts as success; the response body is not read.
            if (response.status.value in 200..299) {
                Logger2.log("SubsonicEngine", "tagPlaySong start success", true)
            } else {
                Logger2.log("SubsonicEngine", "tagPlaySong start error ${response.status.value}", true)
            }
        } catch (e: Exception) {
            Logger2.log("SubsonicEngine", "tagPlaySong start error $id", true)
        }
    }

    final override suspend fun uploadFileChunk(id: String, bit: String, format: Float, offset: Long) {
        val time = Clock.System.now().toEpochMilliseconds()
        // The time parameter is epoch milliseconds taken when this call runs, so the reported play
        // time is the moment of submission, not the moment playback began.
        val url = baseUrl + "/rest/scrobble?submission=true&id=" + id + "&time=" + time + "&" + SubsonicSigner.buildAuthQuery(token)
        try {
            val response = client.get(url)
            if (response.status.value in 200..299) {
                Logger2.log("SubsonicEngine", "tagPlaySong finish success", true)
            } else {
                Logger2.log("SubsonicEngine", "tagPlaySong finish error ${response.status.value}", true)
            }
        } catch (e: Exception) {
            Logger2.log("SubsonicEngine", "tagPlaySong finish error $id", true)
        }
    }

    // Nothing is reported to the server here.
    final override suspend fun finishFileChunk(id: String, bit: String, format: Float, offset: Long) {
    }

    final override suspend fun uploadFileRange(
        id: String,
        bit: String,
        format: Float,
        isResume: Boolean,
        offset: Long
    ) {
        // When isResume is false, no request is made.
        if (isResume) {
            // offset is divided by 1000 before being sent as position, so an offset of 95000 is
            // sent as position=95; integer division drops the remainder, so 95999 also becomes 95.
            val url = baseUrl + "/rest/scrobble?submission=false&id=" + id + "&position=" + offset / 1000 + "&" + SubsonicSigner.buildAuthQuery(token)
            try {
                val response = client.get(url)
                if (response.status.value in 200..299) {
                    Logger2.log("SubsonicEngine", "tagPlaySong finish success", true)
                } else {
                    Logger2.log("SubsonicEngine", "tagPlaySong finish error ${response.status.value}", true)
                }
            } catch (e: Exception) {
                Logger2.log("SubsonicEngine", "tagPlaySong finish error $id", true)
            }
        }
    }

    // Nothing is reported to the server here.
    final override suspend fun finishFileRange(
        id: String,
        bit: String,
        format: Float,
        isResume: Boolean,
        offset: Long
    ) {
    }
}

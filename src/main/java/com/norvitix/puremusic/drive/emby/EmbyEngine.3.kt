package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.EmbyPlayAction
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json

class EmbyEngine(folder: Folder) : DriveLoader {

    private lateinit var folder: Folder
    private lateinit var client: HttpClient
    private lateinit var baseUrl: String
    private lateinit var deviceId: String
    private lateinit var deviceName: String

    override suspend fun renamePlaylist(id: String, name: String): Result<String> {
        return try {
            // Only the first 500 entries are fetched, so an entry beyond that page is not found
            // and the call fails.
            val items = requestSongPage(id, 0, 500)
            // The last matching entry wins
            val playlistItemId = items.lastOrNull { it.itemId == name }?.playlistItemId
                ?: return Result.failure(IllegalStateException("PlaylistItemId not found"))

            // The token is fetched only after the entry lookup succeeds; if fetching it throws,
            // the catch below returns that as a failure.
            val token = prepare()
            // EntryIds takes the playlist entry id found above, not the item id, so the same item
            // can appear more than once and only one entry is sent.
            val response = client.post("$baseUrl/emby/Playlists/$id/Items/Delete?EntryIds=$playlistItemId") {
                header(
                    HttpHeaders.Authorization,
                    AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken),
                )
            }
            // Success carries an empty string; callers get no id back.
            if (response.status.isSuccess()) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Always succeeds with an empty string, without any request.
     */
    override suspend fun listPlaylists(): Result<String> = Result.success("")

    override suspend fun addSongToPlaylist(
        song: Song,
        file: LocalFile
    ): Any? = null

    override suspend fun uploadFile(songId: String, playSessionId: String, positionSeconds: Float) {
        // Every failure, thrown or HTTP, is only logged, so callers never learn whether the report
        // was accepted.
        try {
            val prepared = prepare()
            // positionSeconds goes into positionTicks as given, with no unit conversion here.
            val playAction = EmbyPlayAction(
                canSeek = true,
                isPaused = false,
                isMuted = false,
                itemId = songId,
                playMethod = "Transcode",
                mediaSourceId = songId,
                playSessionId = playSessionId,
                positionTicks = positionSeconds,
                0,
                1,
                0.0f,
                0L
            )
            val response = client.post("$baseUrl/emby/Sessions/Playing") {
                header(
                    HttpHeaders.Authorization,
                    AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, prepared.accessToken)
                )
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(EmbyPlayAction.serializer(), playAction))
            }
            if (response.status.isSuccess()) {
                Logger2.d("EmbyEngine", "tagSkipToNext: success")
            } else {
                Logger2.d("EmbyEngine", "tagSkipToNext: ${response.status.value}")
            }
        } catch (e: Exception) {
            Logger2.e("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Differs from resumeFileChunk only in sending isMuted = true; seconds becomes playbackRate
     * and sourceSize becomes positionTicks.
     */
    override suspend fun uploadFileChunk(
        songId: String,
        playSessionId: String,
        seconds: Float,
        sourceSize: Long
    ) {
        reportPlaybackStopped(
            songId = songId,
            playSessionId = playSessionId,
            playbackRate = seconds,
            isMuted = true,
            positionTicks = sourceSize
        )
    }

    /**
     * Same mapping as uploadFileChunk, with isMuted = false.
     */
    override suspend fun resumeFileChunk(
        songId: String,
        playSessionId: String,
        seconds: Float,
        sourceSize: Long
    ) {
        reportPlaybackStopped(
            songId = songId,
            playSessionId = playSessionId,
            playbackRate = seconds,
            isMuted = false,
            positionTicks = sourceSize
        )
    }
}

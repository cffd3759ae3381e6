package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.util.LocalFile

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

class EmbyDriveService(
    private val client: HttpClient,
    private val token: WebDAVToken
) : DriveLoader {
    private lateinit var baseUrl: String
    private lateinit var folder: Folder
    private var accessToken: String? = null

    override suspend fun listPlaylists(): Result<String> {
        return Result.success("")
    }

    override suspend fun removeSongFromPlaylist(
        playlistId: String,
        itemId: String
    ): Result<String> {
        return try {
            val items = fetchPlaylistId(playlistId)
            var playlistItemId: String? = null
            // The loop has no break, so if the same itemId appears more than once in the playlist,
            // the last matching entry's playlistItemId is used. A null item list matches nothing.
            items?.forEach {
                if (it.itemId == itemId) {
                    playlistItemId = it.playlistItemId
                }
            }
            // This throw is caught below and returned as a failed Result rather than escaping the
            // call.
            if (playlistItemId == null) {
                throw IllegalStateException("PlaylistItemId not found")
            }
            // The server removes by playlist entry id (EntryIds), not by the song's itemId, which
            // is why the lookup above is needed first.
            val urlBuilder = URLBuilder("$baseUrl/Playlists/$playlistId/Items?EntryIds=$playlistItemId")
            val response = client.post {
                url(urlBuilder.build())
                DriveHeaders.getAppHeadersFromToken(prepare()).forEach { (key, value) ->
                    header(key, value)
                }
            }
            // Any 2xx status counts as success. Other statuses become a DriveHttpException that
            // carries the status code.
            if (response.status.value in 200..299) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Every exception, including network errors, is returned as a failure, so callers only
            // need to inspect the Result.
            Result.failure(e)
        }
    }

    override suspend fun addSongToPlaylist(song: Song, file: LocalFile): String? {
        return null
    }

    override suspend fun uploadFile(parentId: String, name: String, size: Float) {
    }

    override suspend fun uploadFileChunk(parentId: String, name: String, size: Float, offset: Long) {
    }

    override suspend fun resumeFileChunk(parentId: String, name: String, size: Float, offset: Long) {
    }

    override suspend fun uploadFileRange(parentId: String, name: String, size: Float, check: Boolean, offset: Long) {
    }

    override suspend fun resumeFileRange(parentId: String, name: String, size: Float, check: Boolean, offset: Long) {
    }
}

package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.util.LocalFile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url

open class SubsonicEngine(private val client: HttpClient, val token: WebDAVToken) : DriveApi {

    companion object

    val baseUrl: String = token.info

    // Subsonic removes playlist entries by position, so the song's index is looked up first.
    private suspend fun removeSongFromPlaylist(playlistId: String, songId: String): Result<String> {
        return try {
            val songs = fetchPlaylistSongs(playlistId)
            var songIndex: String? = null
            if (songs != null) {
                for (i in 0 until songs.size) {
                    if (songs[i].id == songId) {
                        // No break after a match, so when the song appears more than once, the
                        // last matching position is the one removed.
                        songIndex = i.toString()
                    }
                }
            }
            // A missing playlist (null list) and a song not in the list both end here, before any
            // request is sent.
            if (songIndex == null) {
                return Result.failure(IllegalStateException("PlaylistItemId not found"))
            }
            val url = "$baseUrl/rest/updatePlaylist?playlistId=$playlistId&songIndexToRemove=$songIndex&" +
                SubsonicSigner.buildAuthQuery(token)
            val response = client.get {
                url(url)
            }
            // Transport-level status is checked first; a 2xx can still carry a Subsonic error,
            // which is handled below.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val subsonicResponse = response.body<PlaylistResponse>().subsonicResponse
            // A body without a subsonic-response wrapper is treated as success; only an explicit
            // non-"ok" status fails.
            if (subsonicResponse != null) {
                if ("ok" == subsonicResponse.status) {
                    Result.success(subsonicResponse.status)
                } else {
                    Result.failure(IllegalStateException(subsonicResponse.status))
                }
            } else {
                Result.success("")
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Despite its name, this only pings the server to check reachability and credentials, and
     * returns an empty string on success.
     */
    override suspend fun listPlaylists(): Result<String> {
        // Subsonic ping API，ping 是建立服务器连接而使用的一个简单的确认词，是用来测试客户端是否能与服务器之间维持一个正常的 http 或 https 连接。
        val url = "$baseUrl/rest/ping.view?${SubsonicSigner.buildAuthQuery(token)}"
        return try {
            val response = client.get {
                url(url)
            }
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val subsonicResponse = response.body<CreatePlaylistResponse>().subsonicResponse
            if (subsonicResponse != null) {
                if ("ok" == subsonicResponse.status) {
                    Result.success("")
                } else {
                    // The failure message is "status:message", and reads "status:null" when the
                    // server sends no error object.
                    Result.failure(IllegalStateException("${subsonicResponse.status}:" + subsonicResponse.error?.message))
                }
            } else {
                Result.success("")
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun addSongToPlaylist(
        song: Song,
        file: LocalFile
    ): Any? {
        // Adding is not supported here; callers always get null.
        return null
    }

    /**
     * Final, so subclasses change uploading through uploadFileImpl instead of this entry point.
     */
    final override suspend fun uploadFile(
        path: String,
        name: String,
        progress: Float
    ): Any? {
        return uploadFileImpl(path, name, progress)
    }
}

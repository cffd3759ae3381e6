package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.SubsonicPlaylist
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.isSuccess

open class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder,
    private val token: WebDAVToken,
    private val baseUrl: String
) : DriveApi {

    // Local id derived from the server URL, the folder and the given path
    private fun fileId(path: String): Long {
        return ArtistNameParser.generateId(baseUrl, folder.id, path)
    }

    // Local id derived from the server URL, the folder and the song's server id
    private fun songId(song: SubsonicSong): Long {
        return MediaItemUtils.generateId(baseUrl, folder.id, song.id)
    }

    private suspend fun getPlaylist(playlistId: String): SubsonicPlaylist? {
        // Auth parameters are rebuilt on every request rather than cached.
        val authQuery = SubsonicSigner.buildAuthQuery(token)
        // Both id values are put into the query unencoded, so callers must pass ids that are
        // already URL-safe.
        val url = "$baseUrl/rest/getPlaylist.view?id=$playlistId&${authQuery}"

        val response = client.get(url)
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        val body: PlaylistResponse = response.body()

        val sr = body.subsonicResponse
        // The playlist is returned only when the status is "ok" and a playlist object is present;
        // every other reply gives null, while non-2xx codes throw instead.
        return if (sr?.status == "ok" && sr.playlist != null) {
            sr.playlist.getPlaylist()
        } else {
            null
        }
    }

    /**
     * Every outcome is returned as a Result, so callers never see a thrown exception; transport
     * and parse errors are caught below and wrapped.
     */
    final override suspend fun getFile(filePath: String): Result<String?> {
        return try {
            val authQuery = SubsonicSigner.buildAuthQuery(token)
            val url = "$baseUrl/rest/star?id=$filePath&${authQuery}"
            val response = client.get(url)
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val body: PlaylistResponse = response.body()
            // A reply without a subsonicResponse envelope counts as success with an empty string,
            // not as a failure.
            val sr = body.subsonicResponse ?: return Result.success("")
            // Any status other than "ok" becomes a failure whose message is that status text.
            if (sr.status == "ok") Result.success(sr.status)
            else Result.failure(IllegalStateException(sr.status))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    final override suspend fun deleteFile(filePath: String): Result<String?> {
        return unstarSong(filePath)
    }

}

package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

// Fetches the playlist and playlist-song listings from the Jellyfin server,
// building each request URL, adding the app headers and checking the response status.
class EmbyDriveService(
    private val client: HttpClient,
    private val token: WebDAVToken,
) : DriveLoader {

    private lateinit var folder: Folder
    private lateinit var baseUrl: String
    private var libraryId: String? = null

    private suspend fun fetchLibrary(parentId: String?): List<AudioPlaylist> {
        // The local token shadows the constructor token; userId below comes from what prepare()
        // returns, not from the constructor value.
        val token = prepare()
        val streamUrl = URLBuilder("$baseUrl/Users/${token.userId}/Items").apply {
            parameters.append("IncludeItemTypes", "Playlist")
            parameters.append("Fields", "PrimaryImageAspectRatio,SortName,CanDelete,DateCreated")
            parameters.append("StartIndex", "0")
            // Only the first 500 playlists are requested, and no further pages are fetched.
            parameters.append("Limit", "500")
            parameters.append("Recursive", "true")
            // With no parentId the query is Recursive across all of the user's items, so every
            // playlist the user can see is returned.
            if (parentId != null) {
                parameters.append("ParentId", parentId)
            }
        }.build()

        val response = client.prepareGet {
            url(streamUrl)
            // The app headers are computed from folder, so folder must be initialised before the
            // request or lateinit throws.
            for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                header(key, value)
            }
        }.execute()
        // Any status outside 200..299 becomes a DriveHttpException carrying the code, before the
        // body is parsed.
        if (response.status.value !in 200 until 300) {
            throw DriveHttpException(response.status.value)
        }
        return response.body<JellyfinPlaylistsResponse>().items
    }

    private suspend fun fetchPlaylistId(playlistId: String): List<JellyfinSong> {
        val token = prepare()
        val streamUrl = URLBuilder("$baseUrl/Playlists/$playlistId/Items").apply {
            parameters.append("Fields", "PrimaryImageAspectRatio")
            parameters.append("EnableImageTypes", "Primary,Backdrop,Banner,Thumb")
            // Here the user goes in as a UserId query parameter rather than in the path.
            parameters.append("UserId", token.userId)
        }.build()

        val response = client.prepareGet {
            url(streamUrl)
            for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                header(key, value)
            }
        }.execute()
        if (response.status.value !in 200 until 300) {
            throw DriveHttpException(response.status.value)
        }
        return response.body<JellyfinSongListResponse>().items
    }

}

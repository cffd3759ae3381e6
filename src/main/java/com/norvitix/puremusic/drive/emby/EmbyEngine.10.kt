package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.URLBuilder

/**
 * Talks to an Emby server under the /emby path prefix, reusing the Jellyfin response models and
 * authorization header.
 */
class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val baseUrl: String,
    private val deviceId: String,
    private val deviceName: String,
) : DriveLoader {
    private var playSessionId: String? = null

    private suspend fun listFolderItems(
        parentId: String?,
    ): List<FolderItem> {
        // prepare() supplies both the user id for the path and the access token for the header, so
        // it runs before the URL is built.
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/Items")
        urlBuilder.parameters.append("IncludeItemTypes", "Playlist")
        urlBuilder.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix,DateCreated")
        urlBuilder.parameters.append("StartIndex", "0")
        // Only the first 500 playlists are requested; there is no paging here, unlike
        // fetchSongById.
        urlBuilder.parameters.append("Limit", "500")
        urlBuilder.parameters.append("Recursive", "true")
        // Without a ParentId the search spans every library of the user, since Recursive is true.
        if (parentId != null) {
            urlBuilder.parameters.append("ParentId", parentId)
        }

        val response = client.get {
            url(urlBuilder.build())
            header("Authorization", AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
        }
        // Any status outside 2xx throws DriveHttpException carrying the status code, before the
        // body is read.
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }

        val result = response.body<JellyfinPlaylistsResponse>()
        return result.items
    }

    // Requests pages of 500 items until a page comes back shorter than the limit.
    private suspend fun fetchSongById(parentId: String): List<SongItem> {
        val list = mutableListOf<SongItem>()
        var hasMore = true
        var startIndex = 0
        val limit = 500
        while (hasMore) {
            val songList = requestSongPage(parentId, startIndex, limit)
            // A page with fewer items than the limit ends the loop; a full page of exactly 500
            // always costs one more request, which may come back empty. An empty page on the first
            // call yields an empty list.
            hasMore = songList.size >= limit
            startIndex += limit
            list.addAll(songList)
        }
        return list
    }

    private suspend fun requestSongPage(
        parentId: String,
        startIndex: Int,
        limit: Int,
    ): List<SongItem> {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/Items")
        urlBuilder.parameters.append("Fields", "PrimaryImageAspectRatio")
        urlBuilder.parameters.append("ImageTypeLimit", "1")
        urlBuilder.parameters.append("ParentId", parentId)
        urlBuilder.parameters.append("StartIndex", "$startIndex")
        urlBuilder.parameters.append("Limit", "$limit")

        val response = client.get {
            url(urlBuilder.build())
            header("Authorization", AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken))
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val responseData = response.body<JellyfinSongListResponse>()
        // A missing items field is treated as an empty page, which also ends paging in
        // fetchSongById.
        return responseData.items ?: emptyList()
    }

}

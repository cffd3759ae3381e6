package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess

class EmbyEngine(
    private var folder: Folder,
    private val client: HttpClient,
    private val deviceId: String,
    private val deviceName: String,
) : DriveLoader {

    /**
     * Trailing slashes are stripped so paths built as "$baseUrl/emby/..." get exactly one
     * separator.
     */
    private val baseUrl: String = folder.virtualUri.trimEnd('/')

    private var playSessionId: String? = null

    // Loads the songs the user has marked as favourite on the server.
    private suspend fun fetchFavoriteSongs(): List<Location>? {
        // The token supplies both the user id for the path and the access token for the
        // Authorization header.
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.userId}/Items")
        urlBuilder.parameters.append("Fields", PRIMARY_IMAGE_ASPECT_RATIO)
        // Limits each item to one image per image type.
        urlBuilder.parameters.append("ImageTypeLimit", "1")
        urlBuilder.parameters.append("StartIndex", "0")
        // Only one page is requested, so at most the first 500 favourites come back.
        urlBuilder.parameters.append("Limit", "500")
        urlBuilder.parameters.append("Filters", "IsFavorite")
        val response = client.get {
            url(urlBuilder.build())
            header(
                HttpHeaders.Authorization,
                AuthHeaders.buildAuthHeader("PureMusic", "1.0.0", deviceId, deviceName, token.accessToken)
            )
        }
        // A non-2xx status is raised as DriveHttpException carrying the numeric code, before any
        // attempt to parse the body.
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        val result = response.body<JellyfinSongListResponse>().items
        return result
    }

    companion object {
        private const val PRIMARY_IMAGE_ASPECT_RATIO = "PrimaryImageAspectRatio"
    }
}

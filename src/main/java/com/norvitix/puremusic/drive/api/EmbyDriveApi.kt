package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.media.component.MediaComponents
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess
import kotlinx.coroutines.runBlocking

// Emby server access for one drive folder: resolves the drive engine for the folder
// and reads library data through the Emby REST API.
class EmbyDriveApi(
    val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {

    private val tokenProvider: EmbyEngine
    private val serverUrl: String
    private val driveType: Int = 10

    init {
        // Blocks the constructing thread until the folder lookup finishes, so construction must
        // not run on a thread that cannot be blocked.
        val folder = runBlocking {
            MediaComponents.Drive.getFolder(folderId)
        }
        // A missing folder or engine fails construction with a NullPointerException, and a
        // non-Emby engine with a ClassCastException; nothing here returns a failed Result for
        // them.
        val engine = DriveFactoryRegistry.getFactory(10)
            .createDriveEngine(folder!!)
        tokenProvider = engine!! as EmbyEngine
        serverUrl = tokenProvider.getBaseUrl()
    }

    private val fields =
        "AudioInfo,ParentId,MediaSources,PresentationUniqueKey,Genres,ProductionYear,DateCreated"
    private val itemFields =
        "BasicSyncInfo,CanDelete,CanDownload,PrimaryImageAspectRatio,ParentId,PresentationUniqueKey,Genres,ProductionYear,DateCreated"

    // Requests a single audio item only to read the total song count of the library.
    override suspend fun getRoot(): Result<Int> {
        try {
            // Each call prepares a token first; its userId selects the user whose library is
            // queried.
            val accessToken = tokenProvider.prepare()
            val url = URLBuilder("${tokenProvider.getBaseUrl()}/emby/Users/${accessToken.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")
                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary")
                parameters.append("Recursive", "true")
                parameters.append("StartIndex", "0")
                // Limit 1 keeps the response to at most one item, since only totalRecordCount is
                // read.
                parameters.append("Limit", "1")
            }.build()
            val response = httpClient.get {
                url(url)
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(accessToken))
            }
            if (!response.status.isSuccess()) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            return Result.success(response.body<JellyfinSongListResponse>().totalRecordCount)
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

}

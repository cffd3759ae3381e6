package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicArtistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.db.model.Album
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.url
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long, private val httpClient: HttpClient) : MediaService {

    companion object {
        private lateinit var typeMap: Map<*, *>
    }

    override suspend fun getArtistAlbums(
        libraryId: Long,
        artistId: String,
        cursor: String?,
        limit: Int
    ): Result<Pair<List<Album>, String?>> {
        return try {
            val serverDrive = getRoot() ?: return Result.failure(Exception("folder not found ${folderId}"))
            // The folder keeps the server credentials as serialized JSON
            val token = Json.decodeFromString<WebDAVToken>(serverDrive.token)
            val url = SubsonicEngine.normalizeServerUrl(token.url)
            // The Subsonic getArtist call is signed by appending the auth query from the stored
            // token, so the artist id is the only request-specific parameter.
            val authUrl = "$url/rest/getArtist?id=${artistId}&${SubsonicSigner.buildAuthQuery(token)}"

            val resp = httpClient.get{ url(authUrl) }

            // Any non-2xx status becomes a DriveHttpException carrying the code, before the body
            // is parsed.
            if (resp.status.value !in 200..299) {
                return Result.failure(DriveHttpException(resp.status.value))
            } else {
                val sonicResp = resp.body<SubsonicArtistResponse>()
                // A 2xx reply can still report failure inside the body, so status must read "ok"
                // before the artist is used.
                if (sonicResp.subsonicResponse != null && sonicResp.subsonicResponse!!.status == "ok") {
                    val data = sonicResp.subsonicResponse!!.artist
                    if (data != null) {
                        Result.success(
                            data.albums?.map {
                                it.toAlbum(serverDrive, url, token)
                            }.orEmpty() to null
                        )
                    } else {
                        Result.failure(IllegalStateException("album not found"))
                    }
                } else {
                    Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

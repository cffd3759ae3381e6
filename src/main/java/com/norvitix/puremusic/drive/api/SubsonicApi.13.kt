package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.AlbumResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    override suspend fun getAlbums(
        folderId: Long,
        albumId: String,
        pageToken: String?,
        pageNumber: Int,
        pageSize: Int,
    ): Result<Pair<List<Song>, String?>> {
        // Any exception from the lookup, the decode or the request becomes a failed Result instead
        // of propagating.
        return try {
            val folder = getRoot() ?: return Result.failure(Exception("folder not found ${this.folderId}"))
            // The folder's extendId must hold JSON for a WebDAVToken. If it doesn't parse, the
            // catch below returns a failure.
            val extend = Json.decodeFromString<WebDAVToken>(folder.extendId)
            val serverUrl = SubsonicEngine.normalizeServerUrl(extend.serverUrl)
            // The auth query goes after the album id, so the URL always carries both id and
            // credentials.
            val auth = SubsonicSigner.buildAuthQuery(extend)
            val url = "${serverUrl}rest/getAlbum.view?id=$albumId&$auth"
            val rsp = httpClient.get(url)
            // Any status outside 200–299 fails with the status code before the body is parsed.
            if (rsp.status.value !in 200..<300) {
                return Result.failure(DriveHttpException(rsp.status.value))
            }
            val response = rsp.body<AlbumResponse>()
            val subsonicResponse = response.subsonicResponse
            // A body without a subsonic response is a failure. A missing album or song list is
            // not: it yields an empty list.
            if (subsonicResponse != null) {
                val tracks = subsonicResponse.album?.song
                val songs = tracks?.map { track ->
                    songToModel(track, serverUrl, extend, folder)
                }
                // Everything comes back as one page, so the second value is always null here.
                Result.success(Pair(songs ?: emptyList(), null))
            } else {
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Loads an album together with its songs.
    override suspend fun getArtists(
        folderId: Long,
        albumId: String,
        pageToken: String?,
        pageNumber: Int,
        pageSize: Int,
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> {
        return try {
            // The lookup uses this instance's folderId, not the parameter.
            val folder = getRoot() ?: return Result.failure(Exception("folder not found ${this.folderId}"))
            val extend = Json.decodeFromString<WebDAVToken>(folder.extendId)
            val serverUrl = SubsonicEngine.normalizeServerUrl(extend.serverUrl)
            val auth = SubsonicSigner.buildAuthQuery(extend)
            val url = "${serverUrl}/rest/getAlbum.view?id=$albumId&$auth"
            val rsp = httpClient.get(url)
            if (rsp.status.value !in 200..<300) {
                return Result.failure(DriveHttpException(rsp.status.value))
            }
            val response = rsp.body<AlbumResponse>()
            val subsonicResponse = response.subsonicResponse
            if (subsonicResponse != null) {
                // Unlike getAlbums, a missing album here is a failure, because the album object is
                // required.
                val album = subsonicResponse.album?.toAlbum(folder, serverUrl, extend)
                if (album == null) {
                    return Result.failure(IllegalStateException("album not found"))
                }

                val tracks = subsonicResponse.album?.song
                val songs = tracks?.map { track ->
                    songToModel(track, serverUrl, extend, folder)
                }
                // A missing song list still succeeds, with the album and an empty list.
                if (songs == null) {
                    Result.success(
                        Pair(
                            MediaService.AlbumWithSongs(
                                album,
                                emptyList()
                            ), null
                        )
                    )
                } else {
                    // The next-page value is always null here.
                    Result.success(
                        Pair(
                            MediaService.AlbumWithSongs(
                                album,
                                songs
                            ), null
                        )
                    )
                }
            } else {
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}

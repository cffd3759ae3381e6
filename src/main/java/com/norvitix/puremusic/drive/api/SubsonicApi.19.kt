package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient
) : MediaService {
    companion object {
        // Cached starred song ids, keyed by folder id
        private val typeMap = mutableMapOf<Long, MutableList<String>>()
    }

    override suspend fun getRecent(
        id: Long,
        name: String,
        offset: String?,
        count: Int
    ): Result<Pair<List<Song>, String?>> {
        return try {
            val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val config = Json.decodeFromString<WebDAVToken>(folder.config)

            val baseUrl = SubsonicEngine.normalizeServerUrl(config.serverUrl)
            // A missing or non-numeric offset starts from the first page.
            val offsetIndex = offset?.toIntOrNull() ?: 0
            // The name goes into the query as it stands, so the genre is sent without URL
            // encoding.
            val url = "${baseUrl}/rest/getSongsByGenre.view?genre=${name}&offset=${offsetIndex}&count=${count}&${SubsonicSigner.buildAuthQuery(config)}"

            val response = httpClient.prepareRequest(url) {
                method = HttpMethod.Get
            }.execute()
            if (response.status.isSuccess()) {
                val searchListResponse: SubsonicSearchListResponse = response.body()
                val subsonicResponse = searchListResponse.subsonicResponse
                if (subsonicResponse == null) {
                    Result.failure(IllegalStateException("getGenreInfo searchListResponse.subsonicResponse null"))
                } else {
                    // An HTTP success can still carry a Subsonic error, so the body status must be
                    // "ok" before songs are read.
                    if (subsonicResponse.status == "ok") {
                        val songs = subsonicResponse.result?.songs
                        // An absent or empty song list is a successful last page, not an error.
                        if (songs == null || songs.isEmpty()) {
                            Result.success(Pair(listOf(), null))
                        } else {
                            val songModels = songs
                                .map { subsonicNode -> songToModel(subsonicNode, baseUrl, config, folder) }
                            // A full page means more may follow: offset 40 with count 20 returning
                            // 20 songs gives next offset "60"; fewer than count ends paging with
                            // null.
                            Result.success(Pair(songModels, if (songs.size < count) null else (offsetIndex + count).toString()))
                        }
                    } else {
                        Result.failure(IllegalStateException("server error status:${subsonicResponse.status}"))
                    }
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getRandom(
        id: Long,
        name: String,
        offset: String?,
        count: Int
    ): Result<Pair<List<Song>, String?>> {
        return fetchAlbumList("byGenre",  1, offset, count, name)
    }

    override suspend fun getArtistInfo(
        id: Long,
        songId: String
    ): Result<Boolean> {
        // A cached list answers without a network call; it is only read here, so a cache miss
        // always refetches.
        var songIds: List<String>? = typeMap[folderId]
        if (songIds != null) {
            return Result.success(songIds.contains(songId))
        }
        val favoriteResult = fetchStarredSongs()
        if (favoriteResult.isSuccess) {
            songIds = favoriteResult.getOrThrow()
            return Result.success(songIds.contains(songId))
        } else {
            // Falls back to a generic exception if the failed result carries none.
            val reason = favoriteResult.exceptionOrNull() ?: Exception("fetchFavoriteSongsToCache failed")
            return Result.failure(reason)
        }
    }

    override suspend fun getArtistSongs(
        id: Long,
        songId: String,
        position: Long
    ): Result<Unit> {
        // Stars the song on the server; the cached id list is not updated here.
        return starSong(songId)
    }

    override suspend fun getAlbumInfo(
        id: Long,
        songId: String,
        position: Long
    ): Result<Unit> {
        // Unstars the song on the server; the cached id list is not updated here.
        return unstarSong(songId)
    }

    override fun getTabSpec(): SortSpec {
        return ArtistSort()
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.ArtistItem
import com.norvitix.puremusic.model.ArtistWrapper
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.HttpHeaders

/**
 * Drive API backed by an Emby server.
 */
class EmbyDriveApi(
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val fields: String,
    private val timeoutMillis: Long,
    private val deviceId: String
) : MediaService {

    /**
     * Songs, playlist count and artist details are fetched in sequence; the first failure ends the
     * call and is returned as a failure, so no partial result is ever produced.
     */
    override suspend fun getArtistAlbums(artistId: Long, artistKey: String, s: String?, i: Int): Result<Pair<MediaService.ArtistWithSongs, Any?>> {
        return try {
            // 1) 拉歌曲
            val songPlaylist = fetchSongPage(artistKey, null, i).getOrThrow()
            // Playlist count is requested with a fixed page size of 10 and no cursor, independent
            // of the song page size i.
            val playlistCount = getPlaylistCount(artistKey, null, 10).getOrThrow()

            // 2) 拉艺人详情
            val offlineToken = tokenProvider.prepare()
            val artistInfoUrl = "${tokenProvider.getBaseUrl()}/emby/Users/${offlineToken.userId}/Items/$artistKey"
            val response = httpClient.get(artistInfoUrl) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(offlineToken))
            }
            // Only 2xx statuses continue; any other status becomes a DriveHttpException carrying
            // that code, before the body is read.
            if (response.status.value !in 200..299) return Result.failure(DriveHttpException(response.status.value))
            val artistInfo = toArtistInfo(response.body<ArtistItem>())
            // Both totals are narrowed with toInt(), so counts above Int.MAX_VALUE wrap.
            val songAndPlaylistCount = MediaService.ArtistWithSongs(playlistCount.first, songPlaylist.first, songPlaylist.second.toInt(), playlistCount.second.toInt(), artistInfo)
            Result.success(Pair(songAndPlaylistCount, songPlaylist.third))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getGenres(
        artistId: Long,
        name: String,
        s: String?,
        i: Int
    ): Result<Pair<Any?, Any?>> {
        return try {
            // 1) 拉歌曲
            val songPlaylist = fetchSongPage(name, s, i).getOrThrow()
            // Only the song list and the next-page token are returned; the song total is dropped.
            Result.success(Pair(songPlaylist.first, songPlaylist.third))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.SortKeys
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.time.Instant
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    companion object {
    }

    // Loads one playlist with its songs from the Subsonic server.
    override suspend fun getPlaylistPage(sourceId: Long, id: String, page: Int, pageSize: Int): Result<Pair<PlaylistWithSongs, Nothing?>> {
        try {
            val root = getRoot()
                ?: return Result.failure(Exception("folder not found $folderId"))
            val serverToken = Json.decodeFromString(WebDAVToken.serializer(), root.token)
            val baseUrl = SubsonicEngine.normalizeServerUrl(serverToken.url)
            // Auth parameters are appended to every request URL; the same signed query is reused
            // for the cover art link below.
            val url = "$baseUrl/rest/getPlaylist.view?id=$id&${SubsonicSigner.buildAuthQuery(serverToken)}"
            val response = httpClient.get(url)
            // Only 2xx counts as success; other HTTP statuses surface as DriveHttpException with
            // the code.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val subsonicResponse = response.body<PlaylistResponse>().subsonicResponse
                ?: return Result.failure(IllegalStateException("subsonicResponse null"))
            // Subsonic reports API errors inside a normal HTTP 200 body, so the status field must
            // be checked separately.
            if (subsonicResponse.status != "ok") {
                return Result.failure(
                    IllegalStateException(
                        "subsonicResponse status ${
                            subsonicResponse.status
                        }"
                    )
                )
            }
            val playlist = subsonicResponse.playlist
                ?: return Result.failure(IllegalStateException("subsonicResponse playlist null"))

            // A playlist with no songs field yields an empty list, not a failure.
            val songs = playlist.songs?.map {  song ->
                val songModel = songToModel(song, baseUrl, serverToken, root)
                PlaylistEntry(
                    songModel,
                    songModel.song.id,
                    songModel.song.title,
                    songModel.getArtistNames(),
                    folderId,
                    "",
                )
            }.orEmpty()

            // The id is hashed from server URL, root path and the server's playlist id, so the
            // same playlist on two servers or folders gets distinct local ids.
            val playlistId = HashIdGenerator.buildHashId(
                baseUrl,
                root.path,
                playlist.id
            )
            val playlistW = PlaylistWithSongs(
                PlaylistEntity(
                    playlistId,
                    playlist.name,
                    playlist.id,
                    root.id,
                    playlist.created?.let {
                        try {
                            // An unparseable created timestamp becomes 0 rather than failing the
                            // whole playlist load; a missing one also becomes 0.
                            Instant.parse(it).toEpochMilliseconds()
                        } catch (e: Exception) {
                            0L
                        }
                    } ?: 0L,
                    SortKeys.nameLetter(playlist.name),
                    null,
                ),
                songs.size,
                songs,
                playlist.coverArt?.takeIf { it.isNotEmpty() }
                    ?.let { "$baseUrl/rest/getCoverArt?id=$it&${SubsonicSigner.buildAuthQuery(serverToken)}" })
            return Result.success(playlistW to null)
        } catch (e: Exception) {
            // Any thrown error, including token JSON decoding and network failures, is returned as
            // a failed Result instead of propagating.
            return Result.failure(e)
        }
    }

}

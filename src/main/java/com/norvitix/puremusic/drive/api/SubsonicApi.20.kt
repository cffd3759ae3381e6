package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.SubsonicAlbum
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.Json

class SubsonicApi(private val folderId: Long,
                  private val httpClient: HttpClient
) : MediaService {

    private suspend fun starSong(songId: String): Result<Unit> {
        return try {
            val drive = getRoot()
            if (drive == null) {
                return Result.failure(Exception("folder not found $folderId"))
            }
            // The folder's token field holds JSON, which is decoded here on every call. A
            // malformed value throws, and the catch below turns it into a failure result.
            val token = Json.decodeFromString<WebDAVToken>(drive.token)
            val base = SubsonicEngine.normalizeServerUrl(token.url)
            val query = SubsonicSigner.buildAuthQuery(token)
            val call = "$base/rest/star?id=$songId&$query"
            val response = httpClient.get(call)
            // Only 2xx responses are parsed. Any other code becomes a DriveHttpException carrying
            // that status, and the body is never read.
            if (response.status.value in 200..299) {
                val playListsResponse = response.body<PlaylistResponse>()

                val subsonicResponse = playListsResponse.subsonicResponse
                if (subsonicResponse != null) {
                    if (subsonicResponse.status == "ok") {
                        // The cache only changes after the server confirms with status "ok". It is
                        // skipped when this folder has no list yet, so the first star before any
                        // load is not recorded locally.
                        typeMap[folderId]?.add(songId)
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                } else {
                    Result.failure(IllegalStateException("starSong playListsResponse.subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Network, decoding and parsing exceptions all end up as Result.failure, so this
            // method never throws to its caller.
            Result.failure(e)
        }
    }

    private suspend fun unstarSong(songId: String): Result<Unit> {
        return try {
            val drive = getRoot()
            if (drive == null) {
                return Result.failure(Exception("folder not found $folderId"))
            }
            val token = Json.decodeFromString<WebDAVToken>(drive.token)
            val base = SubsonicEngine.normalizeServerUrl(token.url)
            val query = SubsonicSigner.buildAuthQuery(token)
            val call = "$base/rest/unstar?id=$songId&$query"
            val response = httpClient.get(call)
            if (response.status.value in 200..299) {
                val playListsResponse = response.body<PlaylistResponse>()

                val subsonicResponse = playListsResponse.subsonicResponse
                if (subsonicResponse != null) {
                    if (subsonicResponse.status == "ok") {
                        // Only the first matching id is removed. Nothing stops star from adding
                        // the same id twice, so a duplicate would survive one unstar.
                        typeMap[folderId]?.remove(songId)
                        Result.success(Unit)
                    } else {
                        Result.failure(IllegalStateException(subsonicResponse.status))
                    }
                } else {
                    Result.failure(IllegalStateException("starSong playListsResponse.subsonicResponse null"))
                }
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object {
        // Starred song ids, kept per folder id.
        private val typeMap = mutableMapOf<Long, MutableList<String>>()

        private fun toAlbum(album: SubsonicAlbum, folder: Folder, baseUrl: String, token: WebDAVToken): ShowAlbum {
            // An unparseable created value is treated the same as an absent one, rather than
            // failing the whole album.
            val createdInstant = album.created?.let { try { Instant.parse(it) } catch (e: Exception) { null } }
            val createdAt = createdInstant?.toEpochMilliseconds() ?: Clock.System.now().toEpochMilliseconds()
            // The year is taken in UTC. For example, 2020-12-31T23:30:00-02:00 is counted as 2021.
            val year = createdInstant?.toLocalDateTime(TimeZone.UTC)?.year ?: 0

            val artistName = ArtistNameParser.normalizeName(album.artist)
            val albumName = album.name ?: "unknown"
            val albumId = TrackUtils.computeIdWithIndex(baseUrl, folder.type, album.id)
            // When there is no artistId, the normalized name serves as the key, so artists with
            // the same name share one id.
            val artistId = ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, album.artistId ?: artistName)

            return ShowAlbum(
                AlbumEntity(albumId, year, createdAt, albumName, "", album.id),
                listOf(ArtistEntity(artistId, artistName, "", album.artistId ?: "")),
                album.coverArt?.takeIf { it.isNotEmpty() }?.let {
                    val query = SubsonicSigner.buildAuthQuery(token)
                    "$baseUrl/rest/getCoverArt?id=$it&$query"
                },
                folder.id,
            )
        }
    }
}

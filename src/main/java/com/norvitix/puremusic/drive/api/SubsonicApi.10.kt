package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.StarResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.model.PlaylistEntry
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {

    companion object {
        /**
         * Shared by every instance in the process and keyed by folder id, so two SubsonicApi
         * objects for the same folder overwrite each other's list.
         */
        private val typeMap = mutableMapOf<Long, MutableList<String>>()
    }

    // Requests the starred songs, turns them into playlist entries and remembers their ids per folder.
    override suspend fun getPlaylist(next: String?, pageSize: Int): Result<Pair<List<PlaylistEntry>, String?>> {
        return try {
            val root = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
            val token = Json.decodeFromString<WebDAVToken>(root.g())
            val baseUrl = SubsonicEngine.normalizeServerUrl(token.a())
            val query = SubsonicSigner.buildAuthQuery(token)

            val response = httpClient.get("$baseUrl/rest/getStarred2?$query")
            // Any status outside 200..299 becomes a DriveHttpException carrying the code, returned
            // as a failure without reading the body.
            if (response.status.value !in 200..299) {
                return Result.failure(DriveHttpException(response.status.value))
            }
            val result = response.body<StarResponse>().a()
            if (result == null) {
                Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
            } else {
                val star = result.a()
                val songs = star?.a()
                if (star == null || songs.isNullOrEmpty()) {
                    // No starred songs is a success with an empty page, not an error.
                    Result.success(Pair(emptyList(), null))
                } else {
                    val entries = mutableListOf<PlaylistEntry>()
                    val songIds = mutableListOf<String>()
                    songs.forEach {
                        val song = songToModel(it, baseUrl, token, root)
                        entries.add(PlaylistEntry(
                            song = song,
                            songPath = song.a().a(),
                            songMimeType = song.a().b(),
                            songDuration = song.h(),
                            folderPath = root.a(),
                            relativePath = ""
                        ))
                        songIds.add(it.a())
                    }
                    // Replaces, not merges, the folder's previous id list; an empty starred result
                    // returns early and leaves the old list in place.
                    typeMap[folderId] = songIds
                    // The whole starred list comes back in one page, so the next-page key is
                    // always null and pageSize is not used.
                    Result.success(Pair(entries, null))
                }
            }
        } catch (e: Exception) {
            // Any exception, from parsing the stored token to the request itself, is returned as a
            // failure instead of thrown.
            Result.failure(e)
        }
    }

}

package com.norvitix.puremusic.drive.jellyfin

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveHeaders
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.Url
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class EmbyDriveService(
    private val client: HttpClient,
    private var folder: Folder,
    private val folderStore: FolderRepository,
) : DriveLoader {

    private var baseUrl: String
    private val token: WebDAVToken

    private var cachedToken: WebDAVToken? = null

    private val username: String?
    private var password: String?

    init {
        val json = Json
        // 初始化 token
        token = json.decodeFromString(folder.getTokenJson())

        // 初始化 baseUrl
        val urlObj = Url(token.getUrl())
        baseUrl = if (urlObj.specifiedPort > 0) {
            "${urlObj.protocol.name}://${urlObj.host}:${urlObj.specifiedPort}"
        } else {
            "${urlObj.protocol.name}://${urlObj.host}"
        }

        // 解析 accountJson
        val authObj = json.parseToJsonElement(folder.getAccountJson()).jsonObject
        username = authObj["username"]?.jsonPrimitive?.content
        password = authObj["pwd"]?.jsonPrimitive?.content
    }

    /**
     * Song ids mix the server base URL, this folder's id and the server item id, so the same item
     * seen through two folders or servers gets distinct ids.
     */
    private fun songId(song: SongItem): Long {
        return MediaItemUtils.hashThreeParts(baseUrl, folder.getId(), song.getItemId())
    }

    private fun folderIdOf(folderId: String): Long {
        return TrackUtils.computeIdWithIndex(baseUrl, folder.getId(), folderId)
    }

    override suspend fun scan(reporter: ScanReporter, sink: ScanSink, resumeStage: Long, resumeOffset: Long, targetFolderId: String?) {
        try {
            val embyToken = prepare()
            val response = client.get("${baseUrl}/Users/${embyToken.getUserId()}/Items") {
                for ((key, value) in DriveHeaders.getAppHeaders(folder)) {
                    header(key, value)
                }
            }
            // A non-2xx listing ends the scan quietly: nothing is reported to the sink, though the
            // finally block still flushes.
            if (response.status.value !in 200..299) {
                return
            }
            val response1 = response.body<EmbyFoldersResponse>()
            val libraryDtos = response1.getItems()
            val result = ScanResult2(0, 0, 0)
            if (libraryDtos == null || libraryDtos.isEmpty()) return

            var targetFound = false
            for (libraryDto in libraryDtos) {
                val type = libraryDto.getCollectionType()
                // Only "music" and "audiobooks" collections are scanned; other collection types
                // are ignored and never mark the target as found.
                if (type != "music" && type != "audiobooks") continue

                // Once the target library is matched, targetFound stays true, so every later music
                // or audiobook library is scanned too; libraries before the target are skipped.
                if (targetFolderId == null) {
                    targetFound = true
                } else if (targetFolderId == libraryDto.getId()) {
                    targetFound = true
                } else {
                    if (!targetFound) continue
                }

                val itemId = libraryDto.getId()

                // The resume position only applies to the library the previous scan stopped in
                var currentStage = 0L
                var currentOffset = 0L
                // Only the library whose id equals targetFolderId takes the resume stage and
                // offset; every other library starts at stage 0 and runs all three stages from
                // offset 0.
                if (targetFolderId == libraryDto.getId()) {
                    currentStage = resumeStage
                    currentOffset = resumeOffset
                }

                // Stages are resumed in order: a stage number of 2 skips artists, runs albums from
                // the saved offset and songs from 0. An offset only applies to the stage it was
                // saved with.
                if (currentStage <= 1L) {
                    syncArtistPages(itemId, result, reporter, sink, if (currentStage == 1L) currentOffset else 0L)
                }
                if (currentStage <= 2L) {
                    fetchAlbums(itemId, result, 3L, reporter, sink, if (currentStage == 2L) currentOffset else 0L)
                }
                if (currentStage <= 3L) {
                    fetchSongPages(itemId, result, reporter, sink, if (currentStage == 3L) currentOffset else 0L)
                }
                sink.createFolder(4L, 0L, itemId)

                val playlistEntities = mutableListOf<PlaylistEntity>()
                val songEntities = mutableListOf<SongEntity>()
                val playlistItems = fetchLibrary(itemId)
                playlistItems.forEach { playlistItem ->
                    val hashId = HashIdGenerator.buildHashId(
                        baseUrl,
                        9,
                        playlistItem.getId()
                    )
                    // A missing creation date falls back to the scan time, so such playlists get a
                    // new dateAdded on every scan.
                    val createDate = playlistItem.getDateCreated()?.let {
                        Instant.parse(it).toEpochMilliseconds()
                    } ?: Clock.System.now().toEpochMilliseconds()
                    val playlistEntity = PlaylistEntity(
                        id = hashId,
                        name = playlistItem.getName(),
                        path = playlistItem.getId(),
                        folder = folder.getPath(),
                        dateAdded = createDate,
                        sortKey = SortKeys.nameLetter(playlistItem.getName()),
                        mediaPath = null
                    )
                    playlistEntities.add(playlistEntity)
                    // Playlist entries use a hash of "9-" plus the item id, not songId(), so they
                    // are keyed differently from the favourites entries built below.
                    fetchPlaylistId(playlistItem.getId())?.forEach {
                        if (it.getType() == "Audio") {
                            songEntities.add(
                                SongEntity(
                                    id = 0L,
                                    songId = IdHasher.hashToLong(
                                        "9-${it.getItemId()}"
                                    ),
                                    playlistId = hashId,
                                    path = it.getName(),
                                    mediaPath = folder.getPath()
                                )
                            )
                        }
                    }
                }

                var mediaInfoWrapper = MediaInfoWrapper(
                    songEntities = emptyList(),
                    artistEntities = emptyList(),
                    albumEntities = emptyList(),
                    albumArtistEntities = emptyList(),
                    genreEntities = emptyList(),
                    playlistEntities = emptyList(),
                    songArtistCrossRefs = emptyList(),
                    songAlbumArtistCrossRefs = emptyList(),
                    songGenreCrossRefs = emptyList(),
                    mediaPathCrossRefs = emptyList(),
                    songsBatch = emptyList(),
                    artistsBatch = emptyList(),
                    albumsBatch = emptyList(),
                    artistRefs = emptyList(),
                    genreRefs = emptyList(),
                )

                val songItems = authenticate()

                // Favourites are kept as a playlist with a fixed id
                val playlistId = -1000L
                // Favourites are added once per scanned library with the same id, so each
                // library's save carries its own favourites rows under that id.
                val playlistEntity = PlaylistEntity(
                    id = playlistId,
                    name = getString(Res.string.favorites),
                    path = "",
                    folder = folder.getPath(),
                    dateAdded = Clock.System.now().toEpochMilliseconds(),
                    sortKey = "F",
                    mediaPath = null
                )
                playlistEntities.add(playlistEntity)
                songItems?.forEach {
                    if (it.getType() == "Audio") {
                        val songId = songId(it)
                        songEntities.add(
                            SongEntity(
                                id = 0L,
                                songId = songId,
                                playlistId = playlistId,
                                path = it.getName(),
                                mediaPath = folder.getPath()
                            )
                        )
                    }
                }
                // Only playlists and their song links are filled in; every other list stays empty
                // in this save.
                val mediaInfoWrapper1 = mediaInfoWrapper.copy(
                    playlistEntities = playlistEntities,
                    songEntities = songEntities
                )
                sink.saveSong(mediaInfoWrapper1)
            }
        } catch (e: Exception) {
            sink.onError(e)
            throw e
        } finally {
            // Runs on success, early return and failure alike, so anything buffered in the sink is
            // written out.
            sink.flush()
        }
    }
}

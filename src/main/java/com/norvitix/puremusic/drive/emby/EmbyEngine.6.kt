package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult2
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import kotlin.time.Clock
import kotlin.time.Instant

class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val baseUrl: String,
    private val deviceId: String,
    private var playSessionId: String?,
    private var folderList: List<DriveData>
): DriveLoader {

    /**
     * Resumes a scan: only the folder whose fileId equals resumeFolderId restarts at the given
     * stage and cursor, and folders listed before it are skipped.
     */
    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        stage: Long,
        cursor: Long,
        resumeFolderId: String?
    ) {
        try {
            val result = ScanResult2(0, 0, 0)
            val embyFolders = if (folderList.isEmpty()) fetchFolders() else folderList

            // While true, every folder is skipped until the resume folder is reached; if no folder
            // matches, the loop saves nothing.
            var resuming = resumeFolderId != null
            for (embyFolder in embyFolders) {
                // Only library folders whose driveId is "music" or "audiobooks" are scanned; all
                // others are ignored.
                if (embyFolder.driveId != "music"
                    && embyFolder.driveId != "audiobooks"
                ) continue

                // 确定这个文件夹从哪里开始
                val folderStartStage: Long
                val folderStartCursor: Long
                if (resumeFolderId != null && resumeFolderId == embyFolder.fileId) {
                    resuming = false
                    folderStartStage = stage
                    folderStartCursor = cursor
                } else if (resuming) {
                    continue
                } else {
                    folderStartStage = 0
                    folderStartCursor = 0
                }

                val folderId = embyFolder.fileId

                // Stages run in order 1, 2, 3, and the cursor applies only to the stage being
                // resumed. For example, stage 2 with cursor 5 skips artists, starts albums at page
                // 5, then syncs songs from page 0.
                if (folderStartStage <= 1) {
                    val startOffset = if (folderStartStage == 1L) folderStartCursor else 0
                    fetchArtistsPage(folderId, result, reporter, sink, startOffset)
                }

                if (folderStartStage <= 2) {
                    val startPage = if (folderStartStage == 2L) folderStartCursor else 0
                    fetchAlbumPages(folderId, result, reporter, sink, startPage)
                }

                if (folderStartStage <= 3) {
                    val startPage = if (folderStartStage == 3L) folderStartCursor else 0
                    syncSongPages(folderId, result, reporter, sink, startPage)
                }

                // Stage 4 builds playlists from the folder's own items and favorites; it is always
                // rebuilt in full, since no cursor is passed here.
                sink.createFolder(4, 0, folderId)
                val folderItems = listFolderItems(folderId)
                val playlists = ArrayList<PlaylistEntity>()
                val songs = ArrayList<SongEntity>()
                folderItems.forEach { folderItem ->
                    val playlistId = HashIdGenerator.generateId(baseUrl, 10, folderItem.toString())
                    val artUriId = folderItem.id
                    // Uses the server's creation time when present, otherwise the current time.
                    val playlistDate =
                        if (folderItem.dateCreated != null) Instant.parse(folderItem.dateCreated).toEpochMilliseconds()
                        else Clock.System.now().toEpochMilliseconds()
                    val playlistEntity = PlaylistEntity(
                        id = playlistId,
                        name = folderItem.name,
                        artUri = artUriId,
                        sourceId = folder.sourceId,
                        dateModified = playlistDate,
                        pinyinName = SortKeys.nameLetter(folderItem.name),
                    )
                    playlists.add(playlistEntity)
                    val folderSongs = fetchSongById(folderItem.id)
                    folderSongs.forEach {
                        // Only entries of type "Audio" become playlist songs; other item types are
                        // dropped.
                        if (it.type == "Audio") {
                            // Song ids come from computeSongKeyId, so entries here line up with
                            // songs stored by the song sync stage.
                            val songId = computeSongKeyId(it)
                            songs.add(
                                SongEntity(
                                    0L,
                                    playlistId = playlistId,
                                    songId = songId,
                                    songTitle = it.name,
                                    folderId = folder.sourceId,
                                )
                            )
                        }
                    }
                }
                val mediaInfo = MediaInfoWrapper(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
                val favoriteSongs = fetchFavoriteSongs()
                // The favorites playlist has the fixed id -1000, so it stays the same across scans
                // and never needs a hash.
                val playlistId = -1000L
                val playlistEntity = PlaylistEntity(
                    id = playlistId,
                    name = StringResources.resolveString(Res.string.favorites),
                    artUri = "",
                    sourceId = folder.sourceId,
                    dateModified = Clock.System.now().toEpochMilliseconds(),
                    pinyinName = "F",
                )
                playlists.add(playlistEntity)
                // A null favorites result leaves the favorites playlist empty without failing the
                // scan.
                favoriteSongs?.forEach {
                    if (it.type == "Audio") {
                        val songId = computeSongKeyId(it)
                        songs.add(
                            SongEntity(
                                0L,
                                playlistId = playlistEntity.id,
                                songId = songId,
                                songTitle = it.name,
                                folderId = folder.sourceId
                            )
                        )
                    }
                }
                val mediaInfoWrapper = mediaInfo.copy(
                    playlists = playlists,
                    songs = songs
                )
                // Playlists and their songs for this folder are saved in one batch after all its
                // items have been fetched.
                sink.saveSong(mediaInfoWrapper)
            }
        } catch (e: Exception) {
            // The error is reported to the sink and then rethrown, so the caller still sees the
            // failure.
            sink.onError(e)
            throw e
        }finally {
            // Flushes buffered results whether the scan finishes or fails.
            sink.flush()
        }
    }

    /**
     * Deterministic long ID from the base URL, the folder id and the given name.
     */
    private fun computeFolderKeyId(fullName: String): Long {
        return ArtistNameParser.computeIdWithIndex(baseUrl, folder.id, fullName)
    }

    /**
     * Deterministic long ID from the base URL, the folder id and the album name.
     */
    private fun computeAlbumKeyId(albumName: String): Long {
        return TrackUtils.computeIdWithIndex(baseUrl, folder.id, albumName)
    }

    /**
     * Deterministic long ID from the base URL, the folder id and the song's item id.
     */
    private fun computeSongKeyId(uri: SongItem): Long {
        // Hashed from the base URL, folder id and item id, so it changes whenever the server or
        // folder changes.
        return MediaItemUtils.hashThreeParts(baseUrl, folder.id, uri.itemId)
    }
}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderTypes
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.util.SortKeys
import kotlin.time.Clock

internal class DriveApiImpl(
    private val driveFolderId: Long,
    private val mediaEngine: MusicRepository
) : MediaService {

    companion object {
        // Songs synced into this playlist are starred instead of being pushed to a drive folder
        private const val FAVORITES_PLAYLIST_ID = -1000L
    }

    override suspend fun getSongByPath(
        name: String,
        folderId: Long?,
        description: String?
    ): Result<PlaylistEntity> {
        val folder = folderId?.let { DriveHolder.drive.getFolder(it) }
        var playlistFolderId = 0L
        // When there is no folder, no DriveApi engine, or the link lookup fails, the playlist gets
        // an empty server id and the current epoch millis as its local id.
        val (serverId, localId) = if (folder == null) {
            "" to Clock.System.now().toEpochMilliseconds()
        } else {
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            if (engine is DriveApi) {
                val result = engine.getDownloadLink(name)
                val ids = if (result.isSuccess) {
                    val link = result.getOrThrow()
                    link.serverId to link.localPlaylistId
                } else {
                    "" to Clock.System.now().toEpochMilliseconds()
                }
                // Only "other" type folders record their id on the playlist, so every other case
                // keeps folderId 0.
                if (FolderTypes.isOtherFolder(folder)) playlistFolderId = folder.id
                ids
            } else {
                "" to Clock.System.now().toEpochMilliseconds()
            }
        }

        val playlist = PlaylistEntity(
            id = localId,
            name = name,
            driveId = serverId,
            folderId = playlistFolderId,
            createdAt = Clock.System.now().toEpochMilliseconds(),
            songSortKey = SortKeys.nameLetter(name),
            description = description
        )
        // The playlist is inserted even when the drive lookup failed, so the result is always
        // success.
        mediaEngine.insertPlaylist(playlist)
        return Result.success(playlist)
    }

    override suspend fun syncLibrary(
        folderId: Long,
        path: String,
        songIds: List<Long>,
        extra: List<Any>
    ): Result<Unit> {
        // Ids with no stored song are dropped here, but the full id list is still used for
        // unlinking.
        val songs = songIds.mapNotNull { mediaEngine.findSongById(it) }
        syncFolderSongs(folderId, path, songs, songIds)
        return Result.success(Unit)
    }

    private suspend fun syncFolderSongs(
        folderId: Long,
        path: String,
        songs: List<Song>,
        songIds: List<Long>
    ) {
        // 先移除关联表记录，再插入新的
        songIds.forEach { songId ->
            mediaEngine.removeFolderSong(folderId = folderId, songId = songId)
        }
        val songEntities = songs.map { song -> SongMapper.toSongEntity(song, folderId) }
        mediaEngine.insertSongs(songEntities)
        // The favorites playlist has no drive folder, so its songs are starred one by one instead.
        if (folderId == FAVORITES_PLAYLIST_ID) {
            songs.forEach { song ->
                starSong(song.sourceId, song.extendId, true)
            }
        } else {
            // 同步文件夹

            val folder = DriveHolder.drive.getFolder(driveFolderId)
            // Only folders of the "other" type get songs pushed to the drive, and an empty path
            // skips the push, but the local relink above has already happened either way.
            if (path.isEmpty() || folder == null || !FolderTypes.isOtherFolder(folder)) return
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            if (engine is DriveApi) {
                songs.forEach { song ->
                    if (song.sourceId == folder.id && song.extendId.isNotEmpty()) {
                        engine.createPlaylist(song.extendId, path)
                    }
                }
            }
        }
    }
}

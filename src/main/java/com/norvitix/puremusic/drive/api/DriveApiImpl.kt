package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.PlaylistSongLoader
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.util.SongInfoBuilder

class DriveApiImpl(
    private val folderId: Long
) : MediaService {

    companion object {
        private const val ID_BASE_FAVOURITE: Long = -1000L
    }

    private val mediaEngine: MusicRepository = MusicRepository.getInstance()

    override suspend fun getRoot(): Result<Any?> {
        return Result.success(mediaEngine.loadRootFolder())
    }

    override suspend fun getFolderItems(type: Int, cursor: String?, limit: Int): Result<Pair<List<Any>, String?>> {
        // A null or non-numeric cursor starts from offset 0.
        val offset = cursor?.toIntOrNull() ?: 0
        val entries = dispatch(mediaEngine as AlbumStore, type, offset, limit)
        val songInfoList = SongInfoBuilder.buildSongInfoList(entries)
        // A full page means more may follow, so the next cursor is the offset advanced by limit
        // (offset 40, limit 20 gives "60"). A short page ends paging with null, and an exact final
        // page costs one extra empty request.
        val nextCursor = if (songInfoList.size >= limit) (offset + limit).toString() else null
        return Result.success(songInfoList to nextCursor)
    }

    override suspend fun getPlaylistItems(cursor: String?, limit: Int, extra: Int): Result<Pair<List<Any>, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        val songInfoList = PlaylistSongLoader.loadPage(mediaEngine as AlbumStore, offset, limit, extra)
        val nextCursor = if (songInfoList.size >= limit) (offset + limit).toString() else null
        return Result.success(songInfoList to nextCursor)
    }

    override suspend fun getSongsPage(playlistId: Long, cursor: String, extra: String?, limit: Int, request: Int, sort: String?): Result<Pair<Any?, String?>> {
        // The whole sorted result is returned as one page, so the next cursor is always null and
        // cursor and limit do not apply.
        return Result.success(sortSongs(playlistId, request, sort) to null)
    }

    override suspend fun getFolder(folderId: Long, folderPath: String): Result<Unit> {
        // Songs are removed before the folder entries, and both happen even when the drive step is
        // later skipped.
        MusicRepository.getInstance().deleteSongsByFolder(folderId)
        MusicRepository.getInstance().deleteFolderEntries(folderId)

        // The favourite id skips the drive step below; only the local songs and folder entries are
        // removed for it.
        if (folderId == ID_BASE_FAVOURITE) return Result.success(Unit)

        val drives = DriveHolder.driver.getFolders()
        // The drive playlist is deleted only when a path is given and exactly one drive folder is
        // configured; otherwise only local data is removed.
        if (folderPath.isNotEmpty() && drives.size == 1) {
            val folder = drives.first()
            val engine = DriveFactoryRegistry.getFactory(folder.driveType).createDriveEngine(folder)
            if (engine is DriveApi) {
                engine.deletePlaylist(folderPath)
            }
        }
        return Result.success(Unit)
    }

    override suspend fun getSongById(songId: Long, prop: String, value: String): Result<Unit> {
        // Only the value is passed on, and prop does not reach the update.
        MusicRepository.getInstance().updateSongField(songId, value)
        return Result.success(Unit)
    }

}

package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderTypes
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.util.SongItemLoader

class DriveApiImpl(
    private val mediaEngine: MusicRepository
) : MediaService {

    override suspend fun getSongsByAlbum(
        albumId: Long,
        title: String,
        pageSize: Int,
        sortOrder: Int
    ): Result<Pair<PlaylistWithSongs, String?>?> {
        val album = MusicRepository.instance.getPlaylistById(albumId)
        // A missing playlist is reported as a failure rather than an empty result.
        if (album == null) {
            return Result.failure(IllegalStateException("playlist not found"))
        }
        val songs = sortSongs(albumId, sortOrder, null)
        // The cover is the first non-null song cover, or null if none has one.
        val cover = songs.firstNotNullOfOrNull { it.cover }
        return Result.success(
            Pair(
                PlaylistWithSongs(
                    album,
                    songs.size,
                    songs,
                    cover
                ), null
            )
        )
    }

    override suspend fun getSongStream(
        id: Long,
        parentId: String,
        dateModified: Long,
        fileName: String,
        name: String,
        folderId: Long
    ): Result<Unit> {
        MusicRepository.instance.updatePlaylist(id, dateModified)
        // The timestamp is recorded before this check, so id -1000 is updated locally but never
        // renamed on a drive.
        if (id == -1000L) return Result.success(Unit)
        val folder = MediaComponents.DriveHolder.drive.getFolder(folderId)
        // Renaming runs only for folders of another type whose engine implements DriveApi;
        // otherwise the call still succeeds.
        if (!fileName.isNullOrEmpty() && !parentId.isNullOrEmpty()
            && folder != null
            && FolderTypes.isOtherFolder(folder)) {
            val driveProvider = DriveFactoryRegistry.getFactory(folder.type)
            val drive = driveProvider.createDriveEngine(folder)
            if (drive is DriveApi) {
                drive.renamePlaylist(parentId, fileName)
            }
        }
        return Result.success(Unit)
    }

    override suspend fun getPlaylist(
        parentId: String?,
        playlistSongSortOrder: Int
    ): Result<Pair<List<PlaylistEntry>, String?>?> {
        val songs = sortSongs(
            -1000L,
            AppSettings.Prefs.playlistSongSortOrder,
            null
        )
        return Result.success(Pair(songs, null))
    }

    override suspend fun getFolderDetails(
        id: Int,
        pageToken: String?,
        pageSize: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        // A missing or non-numeric token starts at offset 0; the token is the next item offset as
        // a decimal string.
        val offset = pageToken?.toIntOrNull() ?: 0
        val albums =  mediaEngine.getAlbums(offset, pageSize)
        // A short page means the end was reached, so no token is returned. With offset 40 and
        // pageSize 20, a full page yields token "60"; a full final page still yields a token and
        // the next call returns an empty list.
        val newPageToken = if (albums.size < pageSize) {
            null
        } else offset.plus(pageSize).toString()
        return Result.success(
            Pair(
                albums.map {
                    SongItemLoader.loadSongItem(it, mediaEngine)
                }, newPageToken
            )
        )
    }

}

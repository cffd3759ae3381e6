package com.norvitix.puremusic.media.compose.feature.main.playlist.folder

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService

class FolderPlaylistAdder(
    private val folderId: Long,
    private val songIds: List<Long>
) : PlaylistAdder {

    /**
     * One API instance per adder, created from folderId when the adder is built.
     */
    private val driveApi = MediaService.create(folderId)

    override suspend fun fetchSongs(
        sortInfo: String?,
        page: Int,
        pageSize: Int
    ): Result<Any> {
        return driveApi.getPlaylistItems(sortInfo, page, pageSize)
    }

    override suspend fun addToPlaylist(result: PlaylistEntity): Result<Any> {
        // The new playlist gets songIds and an empty list in the third argument; the result is
        // passed on unchanged. The server knows the playlist by its own id (it got the name).
        return driveApi.addSongsToPlaylist(
            result.playListId,
            result.extendId,
             emptyList<Any>(),
            songIds
        )
    }
}

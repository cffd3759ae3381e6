package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.model.PlaylistWrapper

internal class ShowAlbumAction(
    private val actions: SearchViewModel,
    private val item: Any,
) : () -> Unit {
    override fun invoke() {
        // Expects a PlaylistWrapper; every argument is read from its playlistEntity and the item
        // opens as a playlist.
        actions.navigator().showPlaylist(
            folderId = (item as PlaylistWrapper).playlistEntity.folderId,
            playlistId = item.playlistEntity.id,
            title = item.playlistEntity.name,
            coverImage = item.playlistEntity.coverImage,
        )
    }
}

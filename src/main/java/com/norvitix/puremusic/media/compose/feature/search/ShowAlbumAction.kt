/*
 * Click handler that opens a playlist page from a PlaylistWrapper, passing its source id, playlist
 * id and name with an empty description.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.model.PlaylistWrapper

internal class ShowAlbumAction(
    private val actions: SearchViewModel,
    private val item: Any,
) : () -> Unit {
    override fun invoke() {
        actions.root.openPlaylist(
            driveId = (item as PlaylistWrapper).playlistEntity.sourceId,
            playlistId = item.playlistEntity.playListId,
            name = item.playlistEntity.playlistName,
            description = "",
        )
    }
}

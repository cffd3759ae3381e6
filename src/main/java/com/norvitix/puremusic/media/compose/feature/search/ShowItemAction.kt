/*
 * Click handler that opens an album page from a ShowAlbum, passing its folderId as driveId plus
 * the album's id and name.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.model.ShowAlbum

internal class ShowItemAction(
    private val actions: SearchViewModel,
    private val item: Any,
) : () -> Unit {
    override fun invoke() {
        actions.root.openAlbum(
            driveId = (item as ShowAlbum).folderId,
            albumId = item.album.id,
            name = item.album.albumName,
        )
    }
}

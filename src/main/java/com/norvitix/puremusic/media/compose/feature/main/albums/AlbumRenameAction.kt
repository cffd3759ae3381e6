/*
 * A no-argument callable that, when invoked, asks the root component to open its rename dialog
 * prefilled with the album's folder id, id and current name.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.ShowAlbum

internal class AlbumRenameAction(
    private val root: RootComponent,
    private val showAlbum: ShowAlbum
) : () -> Unit{
    override fun invoke() {
        root.showRenameDialog(
            folderId = showAlbum.folderId,
            id = showAlbum.album.id,
            initialName = showAlbum.album.albumName,
        )
    }
}

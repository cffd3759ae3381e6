/*
 * When invoked, opens the root's edit dialog for one playlist, passing the id, name, cover and
 * description read from the wrapper's entity.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.model.PlaylistWrapper

class EditPlaylistDialogLambda(
    private val root: RootComponent,
    private val wrapper: PlaylistWrapper
) : () -> Unit {
    override fun invoke() {
        root.showEditDialog(
            wrapper.playlistEntity.id(),
            wrapper.playlistEntity.name(),
            wrapper.playlistEntity.cover(),
            wrapper.playlistEntity.description()
        )
    }
}

/*
 * Forwards a playlist and its new name to the component's onPlaylistRename, the same as
 * PlaylistRenameAltLambda.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.db.model.PlaylistEntity

class PlaylistRenameLambda(
    private val component: AbsPlaylistListComponent
) : (PlaylistEntity, String) -> Unit {
    override fun invoke(playlist: PlaylistEntity, newName: String) {
        component.onPlaylistRename(playlist, newName)
    }
}

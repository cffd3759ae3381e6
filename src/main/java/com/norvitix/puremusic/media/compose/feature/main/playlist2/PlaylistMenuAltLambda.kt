/*
 * Forwards a menu request to the component's onPlaylistMenu, the same as PlaylistMenuLambda.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.db.model.PlaylistEntity

class PlaylistMenuAltLambda(
    private val component: AbsPlaylistListComponent
) : (PlaylistEntity) -> Unit {
    override fun invoke(playlist: PlaylistEntity) {
        component.onPlaylistMenu(playlist)
    }
}

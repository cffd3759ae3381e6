/*
 * Forwards a delete request to the component's onPlaylistDelete, the same as PlaylistDeleteLambda.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.db.model.PlaylistEntity

class PlaylistDeleteAltLambda(
    private val component: AbsPlaylistListComponent
) : (PlaylistEntity) -> Unit {
    override fun invoke(playlist: PlaylistEntity) {
        component.onPlaylistDelete(playlist)
    }
}

/*
 * Click action that hands one playlist's entity to the store's addToPlaylist each time it is
 * invoked.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore

internal class AddToPlaylistAction(private val store: PlaylistStore, private val playlist: PlaylistWrapper) :
    () -> Unit {
    override fun invoke() {
        this.store.addToPlaylist(playlist.playlistEntity)
    }

}

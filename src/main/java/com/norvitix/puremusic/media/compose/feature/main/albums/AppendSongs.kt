/*
 * Appends a loaded album page to AlbumsComponent's state, wrapped in a Runnable whose run applies
 * it.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ShowAlbum

private fun AlbumsComponent.appendSongs(it: List<ShowAlbum>, items: ArrayList<ShowAlbum>) {
    if (it.isNotEmpty()) {
        // offset grows by the page size; for example, 20 plus a 10-album page gives 30.
        offset += it.size
        val songs = ArrayList(state().value.albums)
        songs.addAll(items)
        state().value = state().value.copy(
            albums = songs,
            loadMoreState = UiState.Idle(false, true)
        )
    } else {
        // An empty page marks that no more can load.
        state().value = state().value.copy(
            loadMoreState = UiState.Idle(false, false)
        )
    }
}

/** Adds a loaded page ([items], built from the [albums] rows) to [owner]'s list. */
internal class AppendSongs(
    private val albums: List<AlbumEntity>,
    private val owner: AlbumsComponent,
    private val items: List<ShowAlbum>,
) : Runnable {
    override fun run() {
        owner.appendSongs(items, ArrayList(items))
    }
}

package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore

/**
 * Dismiss callback; the Boolean argument is ignored, so any value closes the dialog.
 */
internal class A2Closure(private val store: PlaylistStore) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        this.store.updateSelection()
    }

}

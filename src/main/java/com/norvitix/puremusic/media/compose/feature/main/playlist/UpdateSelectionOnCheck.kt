/*
 * Check-change callback that asks the store to recount the selection each time a box changes.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore

/**
 * Checkbox callback; the Boolean argument is ignored: the store recounts the ticked rows.
 */
internal class UpdateSelectionOnCheck(private val store: PlaylistStore) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        this.store.updateSelection()
    }

}

/*
 * Binds a selection state and a row index into a no-argument callback; each row builds its own
 * instance.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class StartEditingAction(
    private val selection: SelectionState,
    private val index: Int
) : () -> Unit {
    /**
     * Starts edit mode at the index captured when this was built.
     */
    override fun invoke() {
        selection.startEditing(index)
    }
}

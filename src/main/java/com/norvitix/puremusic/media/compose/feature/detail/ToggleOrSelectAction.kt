/*
 * No-argument callback that toggles a fixed index while QueueScreen.isLoading reports true for the
 * given state, and otherwise forwards the index to component.onSelect.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.c.bZ
import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class ToggleOrSelectAction(private val selection: SelectionState, private val index: Int, private val component: DetailComponent, private val state: bZ) : () -> Unit {
    override fun invoke() {
        if (QueueScreen.isLoading(state)) {
            selection.toggleItem(index)
        } else {
            component.onSelect(index)
        }
    }
}

/*
 * A tap callback for one playlist row that reads the selection-mode state at tap time, so the same
 * callback toggles the row while selecting and plays from it otherwise.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class ToggleOrPlayAction(
    private val selection: SelectionState,
    private val index: Int,
    private val component: PlaylistComponent,
    private val state: State<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // In selection mode a tap toggles the item; otherwise the component plays from it
        // (setSelected is playFrom).
        if (PlaylistDetailScreen.isSelectionMode(state)) {
            selection.toggleItem(index)
        } else {
            component.setSelected(index, true)
        }
    }
}

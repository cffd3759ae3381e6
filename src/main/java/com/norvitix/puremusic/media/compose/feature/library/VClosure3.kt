package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class VClosure3(
    private val selection: SelectionState,
    private val index: Int,
    private val component: PlaylistComponent,
    private val state: State<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        // In selection mode a tap toggles the item; otherwise it marks it selected through the
        // component.
        if (PlaylistDetailScreen.isSelectionMode(state)) {
            selection.toggleItem(index)
        } else {
            component.setSelected(index, true)
        }
    }
}

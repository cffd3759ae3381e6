/*
 * A click callback bound to one list index that puts the shared selection state into editing mode
 * at that index.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class StartEditingAction(
    private val selection: SelectionState,
    private val index: Int
) : Function0<Unit> {

    override fun invoke() {
        // Editing starts at the tapped index.
        selection.startEditing(index)
    }
}

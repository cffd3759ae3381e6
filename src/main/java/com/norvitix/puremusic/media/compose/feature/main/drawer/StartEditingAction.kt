/*
 * Enters editing mode in the given SelectionState at the fixed index this action was built with,
 * as a no-argument callback.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class StartEditingAction(
    private val selection: SelectionState,
    private val index: Int
) : () -> Unit {

    /**
     * Enters editing mode starting from the item at index.
     */
    override fun invoke() {
        selection.startEditing(index)
    }
}

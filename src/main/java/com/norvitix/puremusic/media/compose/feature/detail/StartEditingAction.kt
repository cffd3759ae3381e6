/*
 * No-argument callback that starts editing one fixed item index in the shared selection state.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class StartEditingAction(private val selection: SelectionState, private val index: Int) : () -> Unit {
    override fun invoke() {
        selection.startEditing(index)
    }
}

/*
 * Binds a selection and an item index into a zero-argument action that starts editing mode from
 * that item.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class StartEditingAction(
    private val selection: SelectionState,
    private val index: Int,
) : Function0<Unit> {
    override fun invoke() {
        // Puts the selection into editing, starting from this index.
        selection.startEditing(index)
    }
}

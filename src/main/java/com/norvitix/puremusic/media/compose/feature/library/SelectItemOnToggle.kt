/*
 * A check-box callback bound to one list index: whatever the new checked value is, it selects that
 * index in the shared selection state.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class SelectItemOnToggle(
    private val selection: SelectionState,
    private val index: Int
) : Function1<Boolean, Unit> {

    /**
     * The checked value is ignored; every call selects the same index.
     */
    override fun invoke(checked: Boolean) {
        selection.selectItem(index)
    }
}

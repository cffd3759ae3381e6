/*
 * Adapts a toggle callback into a selection call: each call selects the row at the fixed index,
 * whatever checked value arrives.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class SelectItemOnToggle(
    private val selection: SelectionState,
    private val index: Int
) : (Boolean) -> Unit {

    /**
     * The checked argument is ignored; selection state decides the result.
     */
    override fun invoke(checked: Boolean) {
        selection.selectItem(index)
    }
}

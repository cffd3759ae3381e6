/*
 * Turns a check box change into a selection call for one fixed row. The index is captured at
 * construction, so each row gets its own instance.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class SelectItemOnToggle(
    private val selection: SelectionState,
    private val index: Int
) : (Boolean) -> Unit {
    /**
     * The checked argument is ignored; selectItem always gets the captured index.
     */
    override fun invoke(checked: Boolean) {
        selection.selectItem(index)
    }
}

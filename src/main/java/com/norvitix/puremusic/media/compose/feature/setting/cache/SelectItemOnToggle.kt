/*
 * Wraps a selection and an item index as a one-argument callback that selects the item at that
 * index, whatever flag it is passed.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

internal class SelectItemOnToggle(
    private val selection: SelectionState,
    private val index: Int,
) : Function1<Boolean, Unit> {
    /**
     * The selected flag is ignored; the item at index is always selected.
     */
    override fun invoke(selected: Boolean) {
        selection.selectItem(index)
    }
}

/*
 * Adapts a Boolean callback so it selects a fixed index, ignoring the Boolean it receives.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class SelectItemOnToggle(private val selection: SelectionState, private val index: Int) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        selection.selectItem(index)
    }
}

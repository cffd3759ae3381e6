/*
 * Click action that toggles which row is selected in the root's shared selectedIndex, where -1
 * means none.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.media.compose.feature.root.RootChild2

/**
 * Toggles selection: tapping the selected index clears it to -1, otherwise selects it.
 */
internal class ToggleFolderSelection(private val root: RootChild2, private val index: Int) : () -> Unit {
    override fun invoke() {
        // With index 2, a current value of 2 becomes -1, and any other value becomes 2.
        if (this.root.selectedIndex.value == this.index) {
            this.root.selectedIndex.value = -1
        } else {
            root.selectedIndex.value = this.index
        }
    }
}

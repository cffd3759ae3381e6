/*
 * Gives a song row one tap callback that either toggles its selection or plays it. The holder is
 * read on every tap, so the callback follows the current mode without being rebuilt. BrowseContent
 * passes the page's selection-mode holder here.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import androidx.compose.runtime.State
import com.norvitix.puremusic.media.compose.lyrics.SelectionState

class ToggleOrPlayAction(
    private val selection: SelectionState,
    private val index: Int,
    private val component: ArtistComponent,
    private val playerHolder: State<*>
) : () -> Unit {
    override fun invoke() {
        // When isStateLoaded holds, a tap toggles this item's selection; otherwise it goes to
        // onItemClick with the same index.
        if (isStateLoaded(playerHolder)) {
            selection.toggleItem(index)
        } else {
            component.onItemClick(index)
        }
    }
}

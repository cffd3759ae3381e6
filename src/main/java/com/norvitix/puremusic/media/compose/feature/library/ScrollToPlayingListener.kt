/*
 * When dismissed, asks the playlist detail component for its current index and, if there is one,
 * launches a scroll in the given scope that brings the entry after it to the top of the list.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.foundation.lazy.LazyListState
import com.norvitix.puremusic.media.compose.drivescan.Dismissable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToPlayingListener internal constructor(
    private val list: PlaylistDetailComponent,
    private val scope: CoroutineScope,
    private val scrollState: LazyListState
) : Dismissable {

    // Scrolls back to the current item when one is set.
    override fun onDismiss() {
        // A negative index means no current item, and then no scroll is launched.
        val index = list.findCurrentIndex()
        if (index >= 0) {
            // The scroll runs in the given scope, so it is cancelled along with that scope.
            scope.launch { scrollState.scrollToItemAfter(index) }
        }
    }
}

/*
 * Turns each Boolean from the flow into auto-scroll control. True stops auto-scroll and false
 * restarts it in scope; both are skipped while the controller is animating. With
 * syncAutoScrollState set, callback receives the inverse value, but a true is ignored while
 * animating.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.runtime.MutableState
import com.norvitix.puremusic.media.compose.lyrics.LyricsController as ScrollController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollStateCollector(
    private val syncAutoScrollState: Boolean,
    private val controller: ScrollController,
    private val callback: MutableState<Boolean>,
    private val scope: CoroutineScope,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (syncAutoScrollState) {
            if (value) {
                if (!controller.isAnimating()) {
                    callback.value = false
                }
            } else {
                callback.value = true
            }
        }

        if (value) {
            if (!controller.isAnimating()) {
                controller.stopAutoScroll()
            }
        } else {
            if (!controller.isAnimating()) {
                controller.startAutoScroll(scope)
            }
            // Example: a false that arrives while animating skips the restart but still clears the
            // flag, so the next false restarts auto-scroll.
            controller.setAnimating(false)
        }
    }
}

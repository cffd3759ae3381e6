/*
 * Centers the item at targetIndex on scrollOffset pixels. It jumps to the item, waits one frame
 * for layout, reads the item's position, then animates the rest of the way. The owner's animating
 * flag is lowered in finally, so it ends false even on cancellation or on the early return when
 * the item is not visible.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay
import com.norvitix.puremusic.media.compose.lyrics.LyricsController as ScrollController

internal class AutoScrollToLine(
    private val owner: ScrollController,
    private val listState: LazyListState,
    private val targetIndex: Int,
    private val scrollOffset: Int
) {
    suspend operator fun invoke() {
        owner.setAnimating(isAnimating = true)
        try {
        listState.scrollToItem(targetIndex.coerceAtLeast(0))
        owner.setAnimating(isAnimating = false)
        delay(16)
        val itemInfo =
            listState.layoutInfo.visibleItemsInfo.firstOrNull { it.index == targetIndex }
                ?: return
        val itemCenter = itemInfo.offset + itemInfo.size / 2
        // Example: an item with offset 0 and size 100 has its center at 50; with scrollOffset 300
        // the list scrolls by -250, which puts that center at 300.
        val scrollOffset = itemCenter - scrollOffset
        owner.setAnimating(isAnimating = true)
        listState.animateScrollBy(
            scrollOffset.toFloat(),
            tween(10, easing = LinearEasing)
        )
        } finally {
        owner.setAnimating(isAnimating = false)
        }
    }
}

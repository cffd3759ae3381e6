/*
 * Runs one lyrics scroll step, choosing between a relative animated scroll and a scroll to an
 * index based on whether the target item was supplied. The owner's animating flag is raised first
 * and lowered in finally, so it drops even if the animation is cancelled.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import com.norvitix.puremusic.media.compose.lyrics.LyricsController as ScrollController

internal class ScrollAnimationAction(
    private val owner: ScrollController,
    private val item: LazyListItemInfo?,
    private val scrollState: LazyListState,
    private val targetOffset: Int,
    private val index: Int
) {
    suspend operator fun invoke() {
        owner.setAnimating(isAnimating = true)
        try {
        // With a visible item it animates over 350 ms; otherwise it scrolls to the index,
        // clamped to zero.
        if (item != null) {
            // targetOffset is a signed pixel distance: positive moves toward later items and
            // negative toward earlier ones.
            scrollState.animateScrollBy(
                targetOffset.toFloat(),
                tween(350, easing = LinearEasing)
            )
        } else {
            // item is only checked for null; its offset is not read here.
            scrollState.animateScrollToItem(index.coerceAtLeast(0))
        }
        } finally {
        owner.setAnimating(isAnimating = false)
        }
    }
}

package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.a.a
import androidx.compose.a.e.G
import androidx.compose.a.e.j
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween

internal class ScrollAnimationAction(
    private val owner: ScrollController,
    private val item: j?,
    private val scrollState: G,
    private val targetOffset: Int,
    private val index: Int
) {
    suspend operator fun invoke() {
        owner.setAnimating(isAnimating = true)
        // With a visible item it animates over 350 ms; otherwise it jumps straight to the index,
        // clamped to zero.
        if (item != null) {
            scrollState.a(
                targetOffset.toFloat(),
                tween(350, easing = LinearEasing)
            )
        } else {
            scrollState.b(index.coerceAtLeast(0))
        }
        // Reset after either branch so later user scroll events are not taken as programmatic.
        owner.setAnimating(isAnimating = false)
    }
}

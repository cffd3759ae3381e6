/*
 * Keeps a sheet's height in an Animatable whose bounds are the peek and expanded heights, and
 * moves it between three anchors. Drags go straight to the DraggableState, and a release goes
 * through fling, which picks a target anchor and calls animateTo. animateTo reports the anchor
 * index and then launches the spring animation in scope. DragVelocityTracker gathers pointer
 * positions during a drag so the caller can compute the velocity it passes to fling. The read-only
 * properties all derive from animatable.value, so they follow the animation frame by frame.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The height of a [BottomSheet], held in [animatable] between its bounds: the peek height (lower
 * bound) and the expanded height (upper bound), with [halfHeight] between them. Anchors:
 * 0 = peek, 1 = half, 2 = expanded; [onAnchorChanged] saves the one the sheet settles at.
 */
class BottomSheetState(
    private val draggableState: DraggableState,
    private val scope: CoroutineScope,
    private val animatable: Animatable<Dp, AnimationVector1D>,
    private val onAnchorChanged: (Int) -> Unit,
    val halfHeight: Dp,
    val hiddenHeight: Dp,
) {
    /**
     * Falls back to hiddenHeight when the animatable was built without a lower bound;
     * expandedHeight likewise falls back to halfHeight.
     */
    val peekHeight: Dp get() = animatable.lowerBound ?: hiddenHeight
    val expandedHeight: Dp get() = animatable.upperBound ?: halfHeight
    val height: Dp get() = animatable.value

    /** 0 at the peek height, 1 at the expanded height. */
    val progress: Float
        get() {
            val range = expandedHeight - peekHeight
            // A range of zero or less returns 0 rather than dividing by it; with peek 100dp,
            // expanded 500dp and height 300dp the result is 200 / 400 = 0.5.
            return if (range.value <= 0f) 0f else ((height - peekHeight) / range).coerceIn(0f, 1f)
        }

    val isCollapsed: Boolean get() = height <= peekHeight
    val isExpanded: Boolean get() = height >= expandedHeight
    /**
     * Exact equality, so this is true only when the height is exactly halfHeight, not while it is
     * merely near it.
     */
    val isHalfExpanded: Boolean get() = height == halfHeight

    /** Moves the sheet by a drag of [delta] pixels (downward positive). */
    fun drag(delta: Float) {
        draggableState.dispatchRawDelta(delta)
    }

    /** Animates the sheet to [target] and records the anchor it settles at. */
    fun animateTo(target: Dp) {
        // The anchor is reported when the call is made, before the animation starts. A target that
        // is neither expandedHeight nor halfHeight reports 0, and if those two are equal the
        // expanded branch wins with 2.
        onAnchorChanged(
            when (target) {
                expandedHeight -> 2
                halfHeight -> 1
                else -> 0
            }
        )
        // Returns at once while the animation runs in scope; a later animateTo on the same
        // Animatable cancels one still running.
        scope.launch { animatable.animateTo(target, stiffSpringSpec) }
    }

    fun collapse() = animateTo(peekHeight)

    fun expand() = animateTo(expandedHeight)

    /**
     * Ends a drag released with [velocity] (upward positive, px/s): a fast fling goes to the next
     * anchor in its direction, a slow release to the nearest one. Settling at the peek height
     * dismisses through [onDismiss] when given; without it the sheet stops at half.
     */
    fun fling(velocity: Float, onDismiss: (() -> Unit)?) {
        // Midpoints between neighbouring anchors decide slow releases: with peek 100dp, half 300dp
        // and expanded 700dp they are 200dp and 500dp.
        val lowerMiddle = peekHeight + (halfHeight - peekHeight) / 2f
        val upperMiddle = halfHeight + (expandedHeight - halfHeight) / 2f
        val target = when {
            // A fling faster than FLING_VELOCITY moves one anchor in its direction from the
            // current height; with the heights above, an upward fling from 250dp goes to half and
            // from 350dp to expanded.
            velocity > FLING_VELOCITY -> if (height < halfHeight) halfHeight else expandedHeight
            velocity < -FLING_VELOCITY -> if (height > halfHeight) halfHeight else peekHeight
            // A slow release goes to the nearest anchor: with the heights above, 180dp settles at
            // peek, 400dp at half and 600dp at expanded.
            height <= lowerMiddle -> peekHeight
            height <= upperMiddle -> halfHeight
            else -> expandedHeight
        }
        // Without onDismiss a release never leaves the sheet at peek; with it, onDismiss runs
        // right after the animation is launched, not after it ends.
        if (target == peekHeight) {
            if (onDismiss != null) {
                animateTo(peekHeight)
                onDismiss()
            } else {
                animateTo(halfHeight)
            }
        } else {
            animateTo(target)
        }
    }

    private companion object {
        /**
         * In px/s, compared against the release velocity in both directions.
         */
        const val FLING_VELOCITY = 1000f
    }
}

/** Tracks the velocity of a vertical drag from its pointer changes. */
internal class DragVelocityTracker {
    private val tracker = VelocityTracker()

    fun addDrag(change: PointerInputChange, dragAmount: Float) {
        // Only the change's position and uptime are recorded; the velocity is computed from these
        // samples over time.
        tracker.addPosition(change.uptimeMillis, change.position)
    }

    fun calculateVelocity(): Velocity = tracker.calculateVelocity()

    /**
     * Call between gestures so that samples from one drag do not skew the next drag's velocity.
     */
    fun resetTracking() = tracker.resetTracking()
}

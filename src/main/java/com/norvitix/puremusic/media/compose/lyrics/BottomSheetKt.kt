/*
 * Draws a sheet whose on-screen height follows an animated Dp value and lets vertical drags move
 * it between three anchors (peek, half, expanded). BottomSheet shifts its whole box down by the
 * gap between the expanded height and the current height, fades the main content in and a
 * hidden-height strip out as progress changes. The drag modifier sends each pixel delta to the
 * state, and on release hands the velocity to a fling. rememberBottomSheetState restores the saved
 * anchor index and springs the animatable to that anchor's height. It wires pixel deltas into Dp
 * snaps through a DraggableState.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/**
 * A damping ratio of 1 is critical damping, so neither spring overshoots its target. This one, at
 * stiffness 400, settles about twice as stiffly as the 200 spring below and drives the initial
 * anchor animation.
 */
val stiffSpringSpec: SpringSpec<Dp> = spring(
    dampingRatio = 1f,
    stiffness = 400f,
)
val softSpringSpec: SpringSpec<Dp> = spring(
    dampingRatio = 1f,
    stiffness = 200f,
)

/**
 * Slides the content up from the bottom rather than resizing it: the box always fills the screen
 * and only its vertical offset changes with state.height.
 */
@Composable
internal fun BottomSheet(
    state: BottomSheetState,
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null,
    sheetContent: @Composable BoxScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .offset {
                // For example, expanded 800dp and height 300dp push the box 500dp down. Clamping
                // at 0 keeps a height above the expanded one from lifting the box past the top.
                IntOffset(0, (state.expandedHeight - state.height).roundToPx().coerceAtLeast(0))
            }
            .bottomSheetDrag(state, onDismiss)
    ) {
        if (!state.isCollapsed) {
            // Fades in once the sheet has moved past a quarter of its range
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer {
                        // The content becomes fully opaque once progress reaches 0.5. For example,
                        // progress 0.3 gives alpha 0.2.
                        alpha = ((state.progress - 0.25f) * 4f).coerceIn(0f, 1f)
                    },
                content = content,
            )
        }
        // When a dismiss callback is given, the strip is also hidden at the half anchor.
        if (!state.isExpanded && (onDismiss == null || !state.isHalfExpanded)) {
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // The strip stays solid while the sheet is no taller than the strip
                        // itself. Above that, it fades out by progress 0.25; for example, progress
                        // 0.1 gives alpha 0.6.
                        alpha = if (state.height <= state.hiddenHeight) {
                            1f
                        } else {
                            1f - (state.progress * 4f).coerceAtMost(1f)
                        }
                    }
                    .fillMaxWidth()
                    .height(state.hiddenHeight)
            ) {
                sheetContent()
            }
        }
    }
}

@Composable
internal fun Modifier.bottomSheetDrag(
    state: BottomSheetState,
    onDismiss: (() -> Unit)?,
): Modifier = pointerInput(state) {
    // Created inside pointerInput, so a new tracker starts whenever the state key changes.
    val velocityTracker = DragVelocityTracker()
    // Screen y grows downward, so the velocity is negated: an upward swipe gives a positive value
    // that raises the sheet.
    detectVerticalDragGestures(
        onDragEnd = {
            val velocity = -velocityTracker.calculateVelocity().y
            velocityTracker.resetTracking()
            state.fling(velocity, onDismiss)
        },
        onDragCancel = {
            velocityTracker.resetTracking()
            // Snap to the anchor closest to the current height
            val collapsed = state.peekHeight
            val lowerMiddle = collapsed + (state.halfHeight - state.peekHeight) / 2f
            val upperMiddle = state.halfHeight + (state.expandedHeight - state.halfHeight) / 2f
            val expanded = state.expandedHeight
            val current = state.height
            if (current in collapsed..lowerMiddle) {
                // Here the dismiss callback runs right after the animation is started, not after
                // it finishes.
                if (onDismiss != null) {
                    state.animateTo(state.peekHeight)
                    onDismiss()
                } else {
                    state.animateTo(state.halfHeight)
                }
            } else if (current in lowerMiddle..upperMiddle) {
                state.animateTo(state.halfHeight)
            } else if (current in upperMiddle..expanded) {
                state.animateTo(state.expandedHeight)
            }
        },
    ) { change, dragAmount ->
        velocityTracker.addDrag(change, dragAmount)
        // dragAmount is in pixels with down as positive.
        state.drag(dragAmount)
    }
}

/**
 * Creates and remembers a [BottomSheetState] to use with a [BottomSheet] composable.
 *
 * @param peekHeight the lowest height of the BottomSheet
 * @param expandedHeight the height of the BottomSheet when expanded
 * @param halfHeight the height of the BottomSheet when at half expansion
 */
@Composable
internal fun rememberBottomSheetState(
    peekHeight: Dp,
    expandedHeight: Dp,
    halfHeight: Dp,
    hiddenHeight: Dp,
    initialAnchor: Int = 0,
): BottomSheetState {
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    // The anchor index is kept in saveable state, so it outlives recreation, whereas the
    // animatable below starts again from 0dp.
    val anchorState = rememberSaveable {
        createAnchorState(0)
    }
    val animatable = remember {
        Animatable(
            initialValue = Dp(0f),
            typeConverter = Dp.VectorConverter,
        )
    }
    return remember(expandedHeight, halfHeight, hiddenHeight, scope) {
        // Anchor values: 0 = peek, 1 = half, 2 = expanded
        val height = when (anchorState.intValue) {
            0 -> peekHeight
            1 -> halfHeight
            2 -> expandedHeight
            else -> throw IllegalStateException("Unknown BottomSheet anchor")
        }
        // The lower bound is capped at the upper one; for example, peek 900 and expanded 800 give
        // bounds 800..800.
        animatable.updateBounds(
            lowerBound = peekHeight.coerceAtMost(expandedHeight),
            upperBound = expandedHeight,
        )
        // Starting undispatched begins the spring at once inside remember, before the state object
        // is returned.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            animatable.animateTo(
                targetValue = height,
                animationSpec = stiffSpringSpec,
            )
        }
        BottomSheetState(
            DraggableState {
                // Each drag delta becomes its own snap, not a suspending drag.
                scope.snapToOffset(animatable, density, it)
            },
            scope,
            animatable,
            { anchor -> anchorState.setAnchor(anchor) },
            halfHeight,
            hiddenHeight,
        )
    }
}

private fun CoroutineScope.snapToOffset(
    animatable: Animatable<Dp, AnimationVector1D>,
    density: Density,
    offset: Float
) {
    launch(start = CoroutineStart.UNDISPATCHED) {
        // A positive (downward) pixel offset lowers the height; for example, at density 2, 20px
        // takes 10dp off. snapTo clamps the result to the bounds set above.
        animatable.snapTo(with(density) { animatable.value - offset.toDp() })
    }
}

private fun createAnchorState(anchor: Int): MutableIntState {
    return mutableIntStateOf(anchor)
}

/**
 * Writing intValue updates the saveable anchor read when the state is next rebuilt.
 */
private fun MutableIntState.setAnchor(anchor: Int) {
    this.intValue = anchor
}

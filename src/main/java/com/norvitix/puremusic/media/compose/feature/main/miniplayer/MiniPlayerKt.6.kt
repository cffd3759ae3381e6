package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.playback.PlaybackController
import kotlin.math.abs
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val barHeight = 54.dp

@OptIn(ExperimentalTime::class)
@Composable
private fun MiniPlayerContent(
    modifier: Modifier = Modifier,
    swipeSensitivity: Float,
    enabled: Boolean,
    layoutDirection: LayoutDirection,
    scope: CoroutineScope,
    unusedFlag: Boolean = false,
    noHorizontalPadding: Boolean = false,
    horizontalPadding: Dp,
    content: @Composable (Float) -> Unit,
) {
    val offset = remember { Animatable(0f) }
    var swipeStartTime by remember { mutableStateOf(0L) }
    var swipeOffset by remember { mutableFloatStateOf(0f) }
    // A damping ratio of 1 returns the bar to rest without overshoot.
    val animationSpec = spring<Float>(dampingRatio = 1f, stiffness = 200f)
    // Past this distance a release switches songs regardless of speed.
    val offsetLimit = swipeThresholdPx(swipeSensitivity)

    val insetModifier = modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal))
    val paddedModifier = if (noHorizontalPadding) insetModifier else insetModifier.padding(horizontal = horizontalPadding)

    // When disabled, no gesture handler is attached and the offset stays at 0.
    val contentModifier = if (enabled) {
        paddedModifier.pointerInput(Unit) {
            detectHorizontalDragGestures(
                onDragStart = {
                    swipeStartTime = Clock.System.now().toEpochMilliseconds()
                    swipeOffset = 0f
                },
                onDragEnd = {
                    val elapsed = Clock.System.now().toEpochMilliseconds() - swipeStartTime
                    val speed = if (elapsed > 0L) swipeOffset / elapsed else 0f
                    val currentOffset = offset.value
                    // A swipe switches the song when it is fast enough for the sensitivity, or far enough.
                    if ((abs(currentOffset) > 50f && speed > swipeSensitivity * -8.25f + 8.5f) ||
                        abs(currentOffset) > offsetLimit
                    ) {
                        // A positive offset (rightward in LTR, leftward in RTL after the flip)
                        // means previous; a negative one means next.
                        val isPrevious = currentOffset > 0f
                        val hasPrevious = PlaybackController.getPlayingQueue().size > 1
                        val hasNext = PlaybackController.getPlayingQueue().size > 1
                        if (isPrevious && hasPrevious) {
                            PlaybackController.playPrevious("mini_play_page_change")
                        } else if (!isPrevious && hasNext) {
                            PlaybackController.playNext("mini_play_page_change")
                        }
                    }
                    scope.launch {
                        // The bar always springs back to rest, whether or not the song changed.
                        offset.animateTo(targetValue = 0f, animationSpec = animationSpec)
                    }
                },
                onDragCancel = {
                    scope.launch {
                        offset.animateTo(targetValue = 0f, animationSpec = animationSpec)
                    }
                },
                onHorizontalDrag = { _, dragAmount ->
                    val delta = if (layoutDirection == LayoutDirection.Rtl) -dragAmount else dragAmount
                    val hasPrevious = PlaybackController.getPlayingQueue().size > 1
                    val hasNext = PlaybackController.getPlayingQueue().size > 1
                    if ((delta < 0f && hasNext) || (delta > 0f && hasPrevious)) {
                        // swipeOffset sums absolute movement, so a drag that goes back and forth
                        // still counts as fast in the speed check on release.
                        swipeOffset += abs(delta)
                        scope.launch {
                            // The offset follows the finger with no animation; the sign is kept,
                            // so a positive value means a swipe toward the previous song.
                            offset.snapTo(offset.value + delta)
                        }
                    }
                }
            )
        }
    } else {
        paddedModifier
    }

    Box(modifier = contentModifier) {
        // Content gets the live offset so it can shift or fade while dragged.
        content(offset.value)
    }
}

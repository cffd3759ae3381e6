package com.norvitix.puremusic.media.compose.feature.main.miniplayer

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.c.aA
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.playerBarBottomPadding
import com.norvitix.puremusic.media.compose.feature.root.playerBarHeight
import com.norvitix.puremusic.media.compose.feature.root.playerBarShape
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.LayoutUtil
import com.kyant.backdrop.backdrops.LayerBackdrop

/**
 * 根据当前布局选择播放栏样式或悬浮迷你播放器
 */
@Composable
fun MiniPlayer(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    progressFraction: Float,
    backdrop: LayerBackdrop?,
    state: aA,
    animatable: Animatable<Color, AnimationVector4D>?,
    fn: (@Composable () -> Unit)?
) {
    // Bar layouts check useControlsBar before useContentBar, so when both hold, PlayerControls
    // wins. Any layout that is not a bar uses the play-bar-type setting instead.
    if (LayoutUtil.useBarPlayer()) {
        if (LayoutUtil.useControlsBar()) {
            PlayerControls(component, modifier, rootComponent, progressFraction)
        } else if (LayoutUtil.useContentBar()) {
            PlayerBarContentWrapper(component, modifier, rootComponent, progressFraction)
        } else {
            MiniPlayerBarWrapper(component, modifier, rootComponent, progressFraction)
        }
    } else {
        MiniPlayerWithBackdrop(
            component = component,
            modifier = modifier,
            rootComponent = rootComponent,
            backdrop = backdrop,
            state = state,
            animatable = animatable,
            fn = fn
        )
    }
}

/**
 * These two heights are top-level public values, so other files can read them.
 */
val expandedHeight = 62.dp
val collapsedHeight = 54.dp

/**
 * 按播放栏类型选择迷你播放器样式
 */
@Composable
private fun MiniPlayerWithBackdrop(
    component: MiniPlayerComponent,
    modifier: Modifier,
    rootComponent: RootComponent,
    backdrop: LayerBackdrop?,
    state: aA,
    animatable: Animatable<Color, AnimationVector4D>?,
    fn: (@Composable () -> Unit)?
) {
    // Any play bar type other than 1, 2 or 3 falls through to the floating player.
    when (AppSettings.getPlayBarType()) {
        1 -> MiniPlayerSheet(modifier, component, rootComponent)
        2,
        3 -> {
            if (backdrop != null) {
                MiniPlayerContentWithBackdrop(
                    modifier = modifier,
                    component = component,
                    rootComponent = rootComponent,
                    backdrop = backdrop,
                    state = state,
                    animatable = animatable!!,
                    fn = fn!!
                )
            } else {
                MiniPlayerSheet(modifier, component, rootComponent)
            }
        }

        else -> FloatingMiniPlayer(modifier, component, rootComponent)
    }
}

@Composable
private fun FloatingMiniPlayer(
    modifier: Modifier,
    component: MiniPlayerComponent,
    rootComponent: RootComponent
) {
    val layoutDirection = LocalLayoutDirection.current
    val coroutineScope = rememberCoroutineScope()

    // The column is 2.dp taller than playerBarHeight, which leaves room under the wrapper for the
    // PlaybackProgress strip drawn after it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(playerBarHeight + 2.dp)
            .clip(playerBarShape)
            .background(LocalAppColors.current.background)
    ) {
        MiniPlayerWrapper(
            modifier,
            0.73f,
            true,
            layoutDirection,
            coroutineScope,
            false,
            true,
            14.dp
        ) { progress ->
            MiniPlayerContent(component, rootComponent, progress)
        }
        PlaybackProgress(component)
    }
}

@Composable
private fun MiniPlayerContentWithBackdrop(
    modifier: Modifier,
    component: MiniPlayerComponent,
    rootComponent: RootComponent,
    backdrop: LayerBackdrop,
    state: aA,
    animatable: Animatable<Color, AnimationVector4D>,
    fn: @Composable () -> Unit
) {
    val layoutDirection = LocalLayoutDirection.current
    val coroutineScope = rememberCoroutineScope()
    // Reading animatable.value here, during composition, makes this function recompose on every
    // animation frame, so the color passed to drawPlayer follows the running color animation.
    val color = animatable.value

    // The bottom padding is added here, on the caller's modifier, while the floating variant
    // passes the modifier through unchanged.
    MiniPlayerWrapper(
        modifier.padding(bottom = playerBarBottomPadding),
        0.73f,
        true,
        layoutDirection,
        coroutineScope,
        false,
        false,
        20.dp
    ) { progress ->
        drawPlayer(backdrop, fn, color, component, state, rootComponent, progress)
    }
}

/*
 * Lays out the bottom of the root screen: a mini player bar over spacers whose heights and order
 * depend on a numeric bottom mode and on whether the side queue and play page are showing.
 * PlayPageControls hands the component a callback, so play-page open and close requests reach the
 * shared BottomSheetState. Taps on the mini player expand that same sheet, and long presses post a
 * scroll event on the EventBus. Small helpers turn Dp state into setters, vertical offsets and a
 * fade tied to sheet progress.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.common.bottomNavigationHeight
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.feature.main.home.homeTabBarHeight
import com.norvitix.puremusic.media.compose.feature.main.miniplayer.MiniPlayer
import com.norvitix.puremusic.media.compose.lyrics.BottomSheetState
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.util.Logger2
import com.kyant.backdrop.backdrops.LayerBackdrop
import io.github.aakira.napier.Napier
import kotlin.ranges.coerceAtMost
import com.norvitix.puremusic.media.compose.common.navigationBarHeight

private val BottomBarHeight = 65.dp

/**
 * Returns a lambda that writes each Dp it receives into the given state, so a caller can pass a
 * plain setter instead of the state itself.
 */
private fun dpSetter(state: MutableState<Dp>): (Dp) -> Unit = { state.value = it }

/**
 * Reads the state inside the offset lambda, so the value is taken at placement time; it is rounded
 * to whole pixels and moves the content only vertically.
 */
private fun Modifier.offsetFromState(offsetValue: State<Dp>): Modifier =
    this.offset { IntOffset(0, offsetValue.value.roundToPx()) }

private fun Modifier.applyFadeAlpha(bottomSheetState: BottomSheetState): Modifier = this.graphicsLayer {
    // The fade applies only while the sheet sits above its collapsed height; at or below it,
    // progress is 0 and the content stays fully opaque.
    val progress = if (bottomSheetState.currentHeight > bottomSheetState.collapsedHeight) {
        // Progress is scaled by four and capped at 1, so the fade finishes within the first
        // quarter of the sheet's travel. For example, t = 0.1 gives 0.4 and alpha 0.6, and any t
        // of 0.25 or more gives alpha 0.
        val t = bottomSheetState.progress
        (t * 4f).coerceAtMost(1f)
    } else {
        0f
    }
    this.alpha = 1f - progress
}

private fun emptyAction() { }

private fun dismissPlayPage(bottomSheetState: BottomSheetState) {
    bottomSheetState.collapse()
}

private fun dismissMiniPlayer(bottomSheetState: BottomSheetState) {
    bottomSheetState.collapse()
}

private fun dismissQueue(bottomSheetState: BottomSheetState) {
    bottomSheetState.collapse()
}

@Composable
private fun PlayPageControls(
    bottomSheetState: BottomSheetState,
    component: DefaultRootComponent,
    playPageShown: Boolean,
    sideQueueShown: Boolean,
    backdrop: LayerBackdrop,
    sideQueueContent: (@Composable (PaddingValues) -> Unit)?,
    miniPlayerState: MutableState<Dp>,
    animatable: Animatable<Float, AnimationVector1D>,
    bottomMode: Int,
    playPageContent: @Composable () -> Unit,
) {
    // Keyed on the component: a new component gets a fresh callback, and the old registration is
    // cleared in onDispose.
    DisposableEffect(component) {
        val callback = object : PlayPageCallback {
            override fun closePlayPage() {
                Logger2.log("PlayContent", "closePlayPage")
                bottomSheetState.collapse()
            }
            override fun openPlayPage() {
                bottomSheetState.expand()
            }
        }
        // After this call, the component's open and close requests drive this composition's sheet
        // state.
        component.setPlayPageCallback(callback)
        onDispose {
            Napier.d("compose onDispose", tag = "PlayContent")
            // Clears the callback so the component no longer calls into a sheet state whose
            // composition has left.
            component.setPlayPageCallback(null)
        }
    }

    BoxWithConstraints {
        // Built as a lambda so the same mini player setup can be called inside the Column below.
        val playBar: @Composable () -> Unit = {
            MiniPlayer(
                component.playerComponent(),
                Modifier.pointerInput(Unit) {
                    // A long press asks other screens through the EventBus to scroll to the
                    // playing song; a tap expands the sheet to the play page.
                    detectTapGestures(
                        onLongPress = { EventBus.post("EVENT_SCROLL_TO_PLAY_SONG") },
                        onTap = { bottomSheetState.expand() }
                    )
                },
                component,
                1f,
                backdrop,
                miniPlayerState,
                animatable,
                playPageContent
            )
        }

        val bottomInset = navigationBarHeight()
        // The Column's height is fixed to the sum of the bottom navigation, mini player and
        // navigation bar inset heights, whatever the spacers below add up to.
        val contentHeight = bottomNavigationHeight() + miniPlayerHeight() + bottomInset

        Column(
            modifier = Modifier.height(contentHeight).fillMaxWidth(),
        ) {
            playBar()

            // With the play page and a non-null side queue both showing, only the play bar is
            // drawn.
            if (playPageShown && sideQueueShown && sideQueueContent != null) {
                // No spacers below the play bar.
            } else {
                when (bottomMode) {
                    1 -> {
                        // This spacer has no background and an empty click action, so it fills the
                        // navigation bar's height and taps on it do nothing.
                        Spacer(
                            modifier = Modifier
                                .height(bottomNavigationHeight())
                                .fillMaxWidth()
                                .noRippleClickable {}
                        )
                        // The inset strip is drawn only while the side queue shows, filled with
                        // the theme background.
                        if (sideQueueShown) {
                            Spacer(
                                modifier = Modifier
                                    .height(bottomInset)
                                    .fillMaxWidth()
                                    .background(LocalAppColors.current.background)
                                    .noRippleClickable {}
                            )
                        }
                    }
                    // Modes 2 and 3 reserve the home tab bar's height instead of the bottom
                    // navigation height.
                    2, 3 -> {
                        Spacer(
                            modifier = Modifier
                                .height(homeTabBarHeight())
                                .fillMaxWidth()
                                .noRippleClickable {}
                        )
                        if (sideQueueShown) {
                            // This spacer covers the inset plus the extra bar height and has no
                            // background.
                            Spacer(
                                modifier = Modifier
                                    .height(bottomInset + extraBarHeight())
                                    .fillMaxWidth()
                                    .noRippleClickable {}
                            )
                        }
                    }
                    else -> {
                        // In all other modes the order is reversed: the inset strip comes first,
                        // then a background-filled navigation-height spacer.
                        if (sideQueueShown) {
                            Spacer(
                                modifier = Modifier
                                    .height(bottomInset)
                                    .fillMaxWidth()
                                    .background(LocalAppColors.current.background)
                                    .noRippleClickable {}
                            )
                        }
                        Spacer(
                            modifier = Modifier
                                .height(bottomNavigationHeight())
                                .fillMaxWidth()
                                .background(LocalAppColors.current.background)
                                .noRippleClickable {}
                        )
                    }
                }
            }
        }
    }
}

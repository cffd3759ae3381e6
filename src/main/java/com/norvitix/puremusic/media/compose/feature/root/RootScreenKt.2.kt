package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.common.noRippleClickable
import com.norvitix.puremusic.media.compose.state.PlayerSheetState
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.norvitix.puremusic.media.compose.common.navigationBarHeight

@Composable
private fun RootLayout(
    component: DefaultRootComponent,
    bottomSheetState: PlayerSheetState,
    panelAlpha: Float,
    mainBarVisible: Boolean,
    panelVisible: Boolean,
    backdrop: LayerBackdrop,
    panelSpringOffset: MutableState<Dp>,
    panelAlphaAnim: Animatable<Float, *>,
    systemBottomPadding: MutableState<Dp>,
    cornerRadius: Int,
    barContent: @Composable () -> Unit,
    panelContent: (@Composable (Modifier) -> Unit)?
) {
    val hasOverlay by component.overlayVisible().subscribeAsState()
    // The player sheet is hidden while an overlay is on screen and shown again afterwards.
    LaunchedEffect(hasOverlay) {
        if (!hasOverlay) {
            if (!bottomSheetState.isShown()) bottomSheetState.show()
        } else {
            if (bottomSheetState.isShown()) bottomSheetState.hide()
        }
    }

    // The component holds the sheet state only while this composable is active; on dispose it is
    // cleared to null.
    DisposableEffect(bottomSheetState) {
        component.setPlayerSheetState(bottomSheetState)
        onDispose { component.setPlayerSheetState(null) }
    }

    val darkTheme = isSystemInDarkTheme()
    // darkTheme is a key so a theme switch restarts collection and the current expanded state is
    // sent again with the new theme.
    LaunchedEffect(bottomSheetState, darkTheme) {
        snapshotFlow { bottomSheetState.isExpanded() }
            .collect { expanded ->
                component.onPlayerSheetExpanded(expanded, darkTheme)
            }
    }

    LaunchedEffect(bottomSheetState) {
        snapshotFlow { bottomSheetState.isDragging() }
            .collect { dragging ->
                component.onPlayerSheetDragging(dragging)
            }
    }

    RootBackdropContent(
        bottomSheetState,
        component,
        mainBarVisible,
        panelVisible,
        backdrop,
        panelContent,
        panelSpringOffset,
        panelAlphaAnim,
        cornerRadius,
        barContent
    )

    if (panelVisible) {
        // Fully hidden, the panel sits one player bar plus the navigation bar below its place,
        // which is also the height it is drawn at.
        val hiddenOffset = playerBarHeight() + navigationBarHeight()
        // Inside this branch panelVisible is always true, so the target depends only on
        // mainBarVisible: 0.dp shows the panel, hiddenOffset slides it out.
        val targetOffset = if (panelVisible && mainBarVisible) 0.dp else hiddenOffset
        val animatedOffset by animateDpAsState(
            targetOffset,
            BouncySpring,
            finishedListener = { systemBottomPadding.value = it }
        )
        if (panelContent != null) {
            // The panel is left out of composition while the sheet is expanded; a hidden sheet
            // keeps it composed but fully transparent.
            if (!bottomSheetState.isExpanded()) {
                // The panel slides down by the animated offset; clicks on it are consumed.
                panelContent(
                    Modifier
                        .height(hiddenOffset)
                        .offset { IntOffset(0, animatedOffset.roundToPx()) }
                        .graphicsLayer { alpha = if (bottomSheetState.isShown()) 1f else 0f }
                        .noRippleClickable { }
                )
            }
        }
    }

    ModalSheet(panelAlpha, component)
}

private val BottomBarHeight = 65.dp
private val BouncySpring: SpringSpec<Dp> = spring(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = 600f
)

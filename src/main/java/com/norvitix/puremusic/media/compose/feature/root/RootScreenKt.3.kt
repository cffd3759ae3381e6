/*
 * Builds the root screen's layers: a bottom-sheet navigator that stacks a main layer under a sheet
 * layer, and a full-screen modal bottom sheet for overlay content. The modal sheet's presence
 * lives in a local boolean. Sheet requests from the component are bound while the sheet state
 * lives, and the sheet is hidden and the flag cleared whenever the component's overlay-visible
 * value turns false.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions.PlaylistStore
import com.norvitix.puremusic.media.compose.feature.main.screen.PlaylistScreen
import com.norvitix.puremusic.media.compose.drive.ErrorScreen
import com.norvitix.puremusic.media.compose.drive.ErrorState
import com.norvitix.puremusic.media.compose.feature.queue.ItemListScreen
import com.norvitix.puremusic.media.compose.overlay.QueueScreen
import com.norvitix.puremusic.media.compose.sheet.BottomSheetNavigator
import com.norvitix.puremusic.media.compose.sheet.SheetNavigatorState
import com.kyant.backdrop.backdrops.LayerBackdrop

private val BottomBarHeight = 65.dp
/**
 * Zero-radius corners make the modal sheet a plain rectangle that meets the window edges.
 */
private val SheetShape = RoundedCornerShape(0.dp)

@Composable
private fun RootBackdropContent(
    navigatorState: SheetNavigatorState,
    component: DefaultRootComponent,
    isRecomposeViewerNeeded: Boolean,
    isAndroid12OrHigher: Boolean,
    backdrop: LayerBackdrop,
    overlayContent: @Composable (Modifier) -> Unit,
    swipeToDismissRequested: MutableState<Boolean>,
    dismissProgress: Animatable<Float, AnimationVector1D>,
    pageIndex: Int,
    bottomContent: @Composable () -> Unit
) {
    // The arguments are positional: the navigator state, an empty modifier, a null third argument,
    // then the layer drawn under the sheets and the sheet layer itself.
    BottomSheetNavigator(
        navigatorState,
        Modifier,
        null,
        {
            RootMainLayer(
                navigatorState,
                component,
                backdrop,
                swipeToDismissRequested,
                dismissProgress,
                bottomContent,
                isRecomposeViewerNeeded,
                isAndroid12OrHigher,
                overlayContent,
                pageIndex
            )
        },
        {
            RootSheetLayer(component, navigatorState)
        }
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun RenderWithOffset(
    sheetMaxWidth: Dp,
    component: DefaultRootComponent
) {
    // Gates whether ModalBottomSheet enters composition at all; it starts false, so nothing shows
    // until something sets it.
    val showSheet = remember { mutableStateOf(false) }
    // Skipping the partial state means the sheet moves only between hidden and fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    // Keyed on sheetState, so the binding is redone only when a new sheet state is remembered;
    // bindSheetRequests must return the effect's dispose result.
    DisposableEffect(sheetState) {
        bindSheetRequests(component, showSheet, scope, sheetState)
    }

    val isOverlayVisible by component.overlayVisible.subscribeAsState()

    // Hide the sheet once the overlay is no longer visible
    LaunchedEffect(isOverlayVisible) {
        // The animation check also catches a sheet still sliding in. hide() suspends until its
        // animation ends, and only then is the flag cleared, which removes the sheet from
        // composition.
        if (!isOverlayVisible && (sheetState.isVisible || sheetState.isAnimationRunning)) {
            sheetState.hide()
            showSheet.value = false
        }
    }

    if (showSheet.value) {
        // With gestures off, the sheet cannot be dragged away; it closes through the overlay flag
        // or a dismiss request. Transparent colours and scrim plus zero insets leave all drawing
        // to the overlay content.
        ModalBottomSheet(
            onDismissRequest = { showSheet.value = false },
            modifier = Modifier.fillMaxSize(),
            sheetState = sheetState,
            sheetMaxWidth = sheetMaxWidth,
            sheetGesturesEnabled = false,
            shape = SheetShape,
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
            tonalElevation = 0.dp,
            scrimColor = Color.Transparent,
            dragHandle = null,
            contentWindowInsets = { WindowInsets(0) }
        ) {
            OverlaySheetContent(component)
        }
    }
}

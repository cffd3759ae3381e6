/*
 * Private composable helpers for the root screen pick the main layout, connect the player bottom
 * sheet and draw the bottom background. The main content is picked by platform, then screen size,
 * then orientation; only the desktop and large-screen layouts get a callback that opens the
 * player. The sheet's visibility lives in a shared MutableState<Boolean> flag: the component's
 * show and hide callbacks write it, and dismissSheet clears it. The callbacks must be set inside a
 * DisposableEffect so they are cleared again when the effect leaves composition.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.a.d.I
import androidx.compose.a.d.aI
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.norvitix.flyy.dialog.ComnHitDialog
import com.norvitix.puremusic.media.compose.dialog.ActionSheetDialog
import com.norvitix.puremusic.media.compose.dialog.ActionSheetDialogComponent
import com.norvitix.puremusic.media.compose.dialog.DialogSheet
import com.norvitix.puremusic.media.compose.dialog.HitDialogComponent
import com.norvitix.puremusic.media.compose.dialog.InputDialog
import com.norvitix.puremusic.media.compose.dialog.InputDialogComponent
import com.norvitix.puremusic.media.compose.dialog.ListDialogComponent
import com.norvitix.puremusic.media.compose.dialog.LoadingDialog
import com.norvitix.puremusic.media.compose.dialog.LoadingDialogComponent
import com.norvitix.puremusic.media.compose.dialog.PopupDialog
import com.norvitix.puremusic.media.compose.dialog.PopupDialogComponent
import com.norvitix.puremusic.media.compose.dialog.ProgressDialog
import com.norvitix.puremusic.media.compose.dialog.ProgressDialogComponent
import com.norvitix.puremusic.media.compose.feature.main.home.DesktopMainScreen
import com.norvitix.puremusic.media.compose.feature.main.home.LandscapeMainScreen
import com.norvitix.puremusic.media.compose.feature.main.player.MainScreen
import com.norvitix.puremusic.media.compose.feature.main.home.MainSheetContent
import com.norvitix.puremusic.media.compose.feature.main.home.PortraitMainScreen
import com.norvitix.puremusic.media.compose.lyrics.BottomSheetState
import com.norvitix.puremusic.media.compose.theme.ThemeColors
import com.norvitix.puremusic.media.util.PlatformUtils
import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private val BottomBarHeight = 65.dp

/** 플랫폼과 화면 크기에 맞는 메인 화면 렌더링 */
@Composable
private fun BoxScope.renderMainContent(
    component: DefaultRootComponent,
    bottomSheetState: BottomSheetState,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // The desktop check runs first, so a desktop window that is also large gets the desktop
        // layout and never reaches the orientation branch.
        if (PlatformUtils.isDesktop()) {
            DesktopMainScreen(component) { showPlayerForDesktop(bottomSheetState) }
        } else if (PlatformUtils.isLargeScreen()) {
            // Large screens split by orientation, and each layout gets its own show-player
            // function for the same bottomSheetState.
            if (PlatformUtils.isLandscape()) {
                LandscapeMainScreen(component) { showPlayerForLandscape(bottomSheetState) }
            } else {
                PortraitMainScreen(component) { showPlayerForPortrait(bottomSheetState) }
            }
        } else {
            // Other screens use MainScreen with no show-player callback passed in.
            MainScreen(component)
        }
    }
}

/** 시트 표시/숨김 콜백을 컴포넌트에 연결하고, 해제 시 제거 */
@OptIn(ExperimentalMaterial3Api::class)
private fun DisposableEffectScope.bindPlayerCallbacks(
    component: DefaultRootComponent,
    showSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    sheetState: SheetState,
): DisposableEffectResult {
    component.setSheetCallback(object : BottomSheetCallback {
        override fun show() {
            // Showing only sets the flag. It does not animate sheetState, so the sheet appears
            // through whatever composition reads showSheet.
            showSheet.value = true
        }

        override fun hide() {
            // SheetState.hide suspends while it animates, so it runs in the caller's scope.
            // invokeOnCompletion also runs when the job is cancelled.
            coroutineScope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // 숨김 애니메이션이 끝난 뒤에만 시트를 제거
                if (!sheetState.isVisible) {
                    showSheet.value = false
                }
            }
        }
    })
    return onDispose {
        Napier.d("compose onDispose", tag = "PlayContent")
        // Clearing the callback stops the component from calling into a scope and state that
        // belong to a disposed composition.
        component.setSheetCallback(null)
    }
}

/**
 * Clears the flag at once with no hide animation, unlike the hide callback, which waits for
 * sheetState.hide to finish.
 */
private fun dismissSheet(showSheet: MutableState<Boolean>) {
    showSheet.value = false
}

/** 시트 콘텐츠에 인셋을 두지 않음 */
@Composable
private fun zeroInsets(): WindowInsets {
    // All four sides are 0, so the content ignores system bars and keyboard insets.
    return WindowInsets(0, 0, 0, 0)
}

@Composable
private fun ColumnScope.renderSheetContent(component: DefaultRootComponent) {
    MainSheetContent(component)
}


@Composable
private fun ColumnScope.renderDialogSheetContent(child: DefaultRootComponent.DialogChild) {
    DialogSheet(child)
}

/** 배경을 그리고 측정된 높이를 상태에 기록 */
@Composable
private fun aI.renderBottomBackground(alpha: Float, heightState: MutableIntState) {
    Box(
        modifier = Modifier
            .background(Color(ThemeColors.backgroundArgb(alpha, 0)))
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                heightState.intValue = coordinates.size.height
            }
    )
}

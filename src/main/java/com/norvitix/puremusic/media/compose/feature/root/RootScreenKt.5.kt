/*
 * Lays out the app's root screen inside a constrained box: the navigation scaffold is drawn first,
 * then a sheet layout whose peek height depends on fullscreen mode, the active child and search
 * visibility, and finally a thin progress bar on top. In fullscreen the layout gets fixed offsets
 * and no backdrop or tint. Otherwise, when the orientation setting is 3, a coroutine loop
 * repeatedly samples a graphics layer, averages its luminance and drives the shared light-theme
 * flag and tint colour. Those two states and the search sheet offset are shared by the loop, the
 * layout and the scaffold.
 */
package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.playerbar.playerBarHeight
import com.norvitix.puremusic.media.compose.sheet.MainSheetDefaults
import com.norvitix.puremusic.media.settings2.AppSettings
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.catalog.utils.scale
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private val BottomBarHeight = 65.dp


private val BouncySpring = spring<Float>(
    dampingRatio = 1.0f,
    stiffness = 600.0f
)


/**
 * Must run inside BoxWithConstraintsScope because maxWidth and maxHeight size the sheet offsets
 * and the progress bar.
 */
@Composable
private fun BoxWithConstraintsScope.RootContent(
    isFullscreenActive: Boolean,
    backdrop: LayerBackdrop,
    component: DefaultRootComponent,
    searchSheetFraction: Dp,
    bottomSheetPeek: Dp,
    isShowSearch: Boolean,
    searchSheetValue: State<SheetValue>
) {
    // The backdrop is withheld from the scaffold in fullscreen mode by passing null.
    showScaffold(component, if (isFullscreenActive) null else backdrop) { child ->
        MainChildContent(searchSheetValue, child)
    }
    val isLightTheme = !isSystemInDarkTheme()
    // Reseeded from the system theme whenever it flips; the sampling loop may overwrite it
    // afterwards.
    val lightThemeState = remember(isLightTheme) { mutableStateOf(isLightTheme) }
    // Written by RootLayout and read by the sampling loop, which treats 0.dp as the search sheet
    // being at rest.
    val searchSheetOffsetY = remember { mutableStateOf(0.dp) }
    // Fullscreen uses fixed flags, no backdrop, no tint colour and orientation 0, so luminance
    // sampling never starts here.
    if (isFullscreenActive) {
        val bottomInset = computeBottomInset()
        val bottomNavHeight = bottomInset + searchSheetFraction

        val bottomFull = computeOffset(
            false,
            false,
            searchSheetFraction,
            bottomInset,
            bottomSheetPeek
        )
        RootLayout(
            component,
            MainSheetDefaults.offset(0.dp, maxHeight, bottomFull, bottomNavHeight, 0),
            maxWidth,
            false,
            false,
            null,
            lightThemeState,
            null,
            searchSheetOffsetY,
            0,
            null,
            null
        )
    } else {
        val childStack by component.stack.subscribeAsState()
        // Null unless the active stack child is MainChild; RootLayout receives only whether it is
        // non-null.
        val activeMainComponent =
            (childStack.active.instance as? DefaultRootComponent.RootChild.MainChild)?.component
        val graphicsLayer = rememberGraphicsLayer()
        // Keyed on the system theme, so a theme change recreates both animatables and drops any
        // sampled value.
        val colorAnimProgress = remember(isLightTheme) {
            Animatable(if (isLightTheme) 1f else 0f)
        }
        val animatedColor = remember(isLightTheme) {
            Animatable(
                if (isLightTheme) Color(0xFFFAFAFA).copy(alpha = 0.4f)
                else Color(0xFF121212).copy(alpha = 0.4f)
            )
        }
        val bottomInset = computeBottomInset()
        val navBarHeight = computeBarHeight()
        val searchStageOffset = computeMainPadding()
        val bottomPadding = remember(isShowSearch) {
            // With search shown the padding also includes the nav bar height; recomputed only when
            // isShowSearch changes.
            if (isShowSearch) bottomInset + navBarHeight + searchStageOffset else bottomInset + searchStageOffset
        }
        val isMainChild = childStack.active.instance is DefaultRootComponent.RootChild.MainChild
        // For orientation settings other than 2 and 3, the search stage offset is the peek only
        // when search is shown on the main child; every other case falls back to the player bar
        // height.
        val searchSheetPeekValue =
            if (AppSettings.getScreenOrientation() != 2 && AppSettings.getScreenOrientation() != 3) {
                if (isShowSearch && isMainChild) searchStageOffset else playerBarHeight()
            } else {
                playerBarHeight()
            }
        val targetPeekHeight = remember(isShowSearch, isMainChild) {
            computeOffset(isMainChild, isShowSearch, searchSheetPeekValue, bottomInset, navBarHeight)
        }
        val sheetPeekHeightVal = MainSheetDefaults.offset(0.dp, maxHeight, targetPeekHeight, bottomPadding, 0)
        if (AppSettings.getScreenOrientation() == 3) {
            // Lets the long-running loop read the latest values without restarting the effect,
            // whose only key is graphicsLayer.
            val currentShowSearch by rememberUpdatedState(isShowSearch)
            val currentSheetPeek by rememberUpdatedState(sheetPeekHeightVal)
            LaunchedEffect(graphicsLayer) {
                // Reused buffer sized for the 5 by 5 downscale, so each capture fills exactly 25
                // pixels.
                val pixels = IntArray(25)
                // Runs until the effect is cancelled, either by leaving composition or when the
                // orientation setting is no longer 3.
                while (isActive) {
                    val showSearchNow =
                        component.stack.value.active.instance is DefaultRootComponent.RootChild.MainChild && currentShowSearch
                    val isPlaying = component.isPlaying.value
                    val isStateOk = component.lifecycle.state == Lifecycle.State.RESUMED
                    val isMenuOpen = currentSheetPeek.isPlaying()
                    // Polls every second while not resumed or while the isPlaying check on the
                    // current peek value fails.
                    if (isStateOk && isMenuOpen) {
                        // && binds tighter than ||, so a capture happens when playback is active,
                        // or when search is shown with the sheet offset at 0.dp.
                        if (showSearchNow && searchSheetOffsetY.value == 0.dp || isPlaying) {
                            // Skips capture while the layer has no size yet.
                            if (graphicsLayer.size.width > 0 && graphicsLayer.size.height > 0) {
                                val bitmap = graphicsLayer.toImageBitmap()
                                val scaled = bitmap.scale(5, 5)
                                scaled.readPixels(pixels)
                                // Average relative luminance of the downscaled layer
                                var sum = 0.0
                                for (pixel in pixels) {
                                    // Red, green and blue are taken from bits 16 to 23, 8 to 15
                                    // and 0 to 7, and alpha is ignored; a pure white pixel adds
                                    // 1.0 and a black one adds 0.
                                    sum += 0.2126 * ((pixel shr 16 and 0xFF) / 255.0f) +
                                            0.7152 * ((pixel shr 8 and 0xFF) / 255.0f) +
                                            0.0722 * ((pixel and 0xFF) / 255.0f)
                                }
                                // Lies between 0 and 1; for example 13 white and 12 black pixels
                                // give 13 / 25 = 0.52, which counts as light.
                                val avg = sum / pixels.size
                                // Launched as a child coroutine so the tint animates alongside
                                // colorAnimProgress. The loop itself still waits out that 1000 ms
                                // tween before its 50 ms delay, so one capture happens about every
                                // 1.05 s.
                                launch {
                                    val isLight = avg > 0.5
                                    lightThemeState.value = isLight
                                    animatedColor.animateTo(
                                        if (isLight) Color(0xFFFAFAFA).copy(alpha = 0.4f)
                                        else Color(0xFF121212).copy(alpha = 0.4f),
                                        animationSpec = tween(durationMillis = 1000)
                                    )
                                }
                                colorAnimProgress.animateTo(
                                    avg.toFloat(),
                                    animationSpec = tween(durationMillis = 1000)
                                )
                            }
                            delay(50)
                        } else {
                            delay(100)
                        }
                    } else {
                        delay(1000)
                    }
                }
            }
        }

        // The same graphicsLayer goes to RootContentBackdrop and RootScaffold and is the layer the
        // sampling loop reads; the orientation setting is passed through unchanged.
        RootLayout(
            component,
            sheetPeekHeightVal,
            maxWidth,
            activeMainComponent != null,
            isShowSearch,
            backdrop,
            lightThemeState,
            animatedColor,
            searchSheetOffsetY,
            AppSettings.getScreenOrientation(),
            { drawScope, drawContent ->
                RootContentBackdrop(component, isShowSearch, graphicsLayer, drawScope, drawContent)
            }
        ) { modifier ->
            RootScaffold(
                component,
                isShowSearch,
                activeMainComponent,
                this@RootContent,
                backdrop,
                lightThemeState,
                animatedColor,
                graphicsLayer,
                modifier
            )
        }
    }

    // Width is the percentage of maxWidth, so 25 draws a quarter-width bar. Zero or less hides it,
    // and because it is drawn last it sits above the layout.
    val albumSplash by component.progress.subscribeAsState()
    if (albumSplash > 0) {
        Spacer(
            Modifier
                .width(maxWidth * (albumSplash / 100f))
                .height(3.dp)
                .background(MaterialTheme.colorScheme.primary)
        )
    }
}

/*
 * Builds the root Compose screen and its bottom spacing. RootScreen picks the path: on desktop it
 * zeroes the app dimension and inset locals and calls showRoot, and elsewhere it calls
 * showBackStack. showBackStack adds up the bottom space from play bar visibility, tab position and
 * visible categories, publishes it through LocalAppDimens and LocalWindowInsetsPadding, and passes
 * layout to BackdropContent, a Scaffold with an optional bottom bar around the child stack.
 * RootLayout ties a PlayerSheetState to the component and slides an optional panel. Height helpers
 * size the play bar from AppSettings.PLAY_BAR_TYPE.
 */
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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Scaffold
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.norvitix.puremusic.media.compose.drivescan.ThemeDimens.iconSizeDp
import com.norvitix.puremusic.media.compose.feature.main.floating.floatingBarPadding
import com.norvitix.puremusic.media.compose.feature.main.player.getCollapsedHeight
import com.norvitix.puremusic.media.compose.feature.main.player.getExpandedHeight
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.HomeCategoriesSettings
import com.norvitix.puremusic.media.compose.theme.LocalAppColors
import com.norvitix.puremusic.media.compose.theme.LocalAppDimens
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsetsPadding
import com.norvitix.puremusic.media.compose.ui.applyCornerStyle
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.PlatformUtils
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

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
        // The isShown checks mean show or hide is called only when the sheet is not already in the
        // wanted state.
        if (!hasOverlay) {
            if (!bottomSheetState.isShown()) bottomSheetState.show()
        } else {
            if (bottomSheetState.isShown()) bottomSheetState.hide()
        }
    }

    // The component holds the current sheet only while this layout is composed with it. When the
    // sheet instance changes or the layout leaves composition, onDispose clears the reference to
    // null.
    DisposableEffect(bottomSheetState) {
        component.setPlayerSheetState(bottomSheetState)
        onDispose { component.setPlayerSheetState(null) }
    }

    val darkTheme = isSystemInDarkTheme()
    // darkTheme is a key, so a system theme switch restarts the collector. snapshotFlow then emits
    // the current expanded value again, and the component gets it with the new theme. After that
    // it emits only changed values.
    LaunchedEffect(bottomSheetState, darkTheme) {
        snapshotFlow { bottomSheetState.isExpanded() }
            .collect { expanded ->
                component.onPlayerSheetExpanded(expanded, darkTheme)
            }
    }

    // This effect is keyed only on the sheet, so unlike the expansion collector a theme switch
    // does not restart it.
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
        val hiddenOffset = playerBarHeight() + navigationBarHeight()
        // When the main bar is visible the panel rests at 0. Otherwise it is pushed down by its
        // own height. For example, a 60.dp player bar plus a 24.dp navigation bar gives 84.dp,
        // which moves the panel fully below its slot.
        val targetOffset = if (panelVisible && mainBarVisible) 0.dp else hiddenOffset
        // finishedListener stores the settled offset in systemBottomPadding only when the
        // animation ends, not on each frame.
        val animatedOffset by animateDpAsState(
            targetOffset,
            BouncySpring,
            finishedListener = { systemBottomPadding.value = it }
        )
        if (panelContent != null) {
            // The panel is skipped while the sheet is expanded. While the sheet is hidden it stays
            // laid out at alpha 0, so it still takes space and consumes clicks.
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

    // panelAlpha is used only here, passed through to ModalSheet.
    ModalSheet(panelAlpha, component)
}

/**
 * Used only by getNavBarHeight on Android debug builds.
 */
private val BottomBarHeight = 65.dp
/**
 * A spring with no overshoot and stiffness 600, used for the panel offset animation in RootLayout.
 */
private val BouncySpring: SpringSpec<Dp> = spring(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = 600f
)

/**
 * Used only by getNavBarHeight on Android non-debug builds.
 */
private val ExpandedPlayerHeight = 76.dp
/**
 * Top inset added to the bar height for play bar types 2 and 3: 5.dp when iconSizeDp is positive,
 * otherwise 12.dp.
 */
@Composable
fun computeTopInset(): Dp {
    return if (iconSizeDp() > 0.dp) 5.dp else 12.dp
}

// Height reserved at the bottom for the play bar
@Composable
fun getNavBarHeight(): Dp {
    return if (PlatformUtils.isAndroid()) {
        if (PlatformUtils.isDebugBuild()) BottomBarHeight else ExpandedPlayerHeight
    } else when (AppSettings.PLAY_BAR_TYPE) {
        1 -> getExpandedHeight() + smallSpacing
        2 -> getCollapsedHeight() + smallSpacing
        3 -> getCollapsedHeight() + smallSpacing
        else -> compactBarHeight + tinySpacing
    }
}


/**
 * The content height is 60.dp for types 2 and 3. For other types it is 60.dp on a large screen and
 * 64.dp elsewhere.
 */
@Composable
fun computeContentHeight(): Dp {
    return when (AppSettings.PLAY_BAR_TYPE) {
        2, 3 -> 60.dp
        else -> if (isLargeScreen()) 60.dp else 64.dp
    }
}

// 播放条高度：悬浮样式（2、3）时包含顶部边距
@Composable
private fun computeBarHeight(): Dp {
    // For example, type 2 with iconSizeDp of 0 gives 60 + 12 = 72.dp. With a positive iconSizeDp
    // it gives 60 + 5 = 65.dp.
    return when (AppSettings.PLAY_BAR_TYPE) {
        2, 3 -> computeContentHeight() + computeTopInset()
        else -> computeContentHeight()
    }
}

@Composable
fun isLargeScreen(): Boolean {
    // True only when platformType returns 2 and iconSizeDp exceeds 18.dp. Every other case is
    // false.
    return if (2 == PlatformUtils.platformType()) {
        if (iconSizeDp() > 18.dp) {
            true
        } else false
    } else {
        false
    }
}
/**
 * Built once when the file is initialised; getCardShape returns this same instance each time.
 */
private val cardShape: CornerBasedShape = applyCornerStyle(RoundedCornerShape(12.dp))
private val ZeroPadding = RoundedCornerShape(0.dp)
private val defaultSpringSpec: SpringSpec<Float> = spring(dampingRatio = 1f, stiffness = 600f)

fun getCardShape(): CornerBasedShape = cardShape
@Composable
fun RootScreen(component: DefaultRootComponent) {
    // On desktop both locals are 0.dp, so content below reserves no bottom space.
    if (PlatformUtils.isDesktop()) {
        CompositionLocalProvider(
            LocalAppDimens provides 0.dp,
            LocalWindowInsetsPadding provides 0.dp,
        ) {
            showRoot(component)
        }
    } else {
        showBackStack(component)
    }
}

@Composable
private fun showBackStack(component: DefaultRootComponent) {
    val isShown by component.playBarVisible().subscribeAsState()

    val backdrop = rememberLayerBackdrop()
    val modifier = Modifier.fillMaxSize()
    val iconSize = iconSizeDp()
    val bottomPadding = getNavBarHeight()

    val colors = LocalAppColors.current
    val isMainTabLeft = colors.isMainTabLeft
    val visibleCategories by HomeCategoriesSettings.visibleCategories.subscribeAsState()
    // The bottom tab bar is shown only when more than one home category is visible.
    val hasBottomBar = visibleCategories.size > 1
    val navBarHeight = computeBarHeight()
    // Bottom space taken by the play bar and, when the tabs sit at the bottom, the tab bar
    val appDimens = remember(isShown, isMainTabLeft, hasBottomBar) {
        var padding = iconSize
        if (isShown) {
            padding += bottomPadding
        }
        if (!isMainTabLeft && hasBottomBar) {
            padding += navBarHeight
        }
        padding
    }
    // Same sum as appDimens but without the tab bar height. In the example above this gives 76.dp.
    val insetsPadding = remember(isShown, isMainTabLeft, hasBottomBar) {
        var padding = iconSize
        if (isShown) {
            padding += bottomPadding
        }
        padding
    }
    CompositionLocalProvider(
        LocalAppDimens provides appDimens,
        LocalWindowInsetsPadding provides insetsPadding,
    ) {
        BackdropContent(
            modifier = modifier,
            hasBottomBar = hasBottomBar,
            backdrop = backdrop,
            component = component,
            iconSize = iconSize,
            navBarHeight = navBarHeight,
            isMainTabLeft = isMainTabLeft
        )
    }
}

@Composable
private fun BackdropContent(
    modifier: Modifier,
    hasBottomBar: Boolean,
    backdrop: LayerBackdrop?,
    component: DefaultRootComponent,
    iconSize: Dp,
    navBarHeight: Dp,
    isMainTabLeft: Boolean
) {
    // A transparent background lets the layer backdrop show through. The bottom bar slot is empty
    // when there is at most one category.
    Scaffold(
        backgroundColor = Color.Transparent,
        contentColor = Color.Unspecified,
        bottomBar = {
            if (hasBottomBar) {
                RenderBottomNavigationBar(
                    backdrop = backdrop,
                    component = component
                )
            }
        }
    ) { contentPadding ->
        val contentModifier = remember(modifier, iconSize, contentPadding) {
            // Below the Scaffold padding, the content reserves iconSize when tabs are on the left,
            // otherwise navBarHeight plus iconSize. This applies even when no bottom bar is drawn.
            modifier.then(
                Modifier.padding(contentPadding)
                    .padding(
                        bottom = if (isMainTabLeft) {iconSize} else {navBarHeight + iconSize})
            )
        }
        Box(modifier = contentModifier) {
            // Each stack child is rendered by its type. For a playlist selection, both dismiss and
            // select call backClick, so picking a playlist also pops that screen.
            showChildStack(
                component = component,
                backdrop = backdrop
            ) { child ->
                when (val instance = child.instance) {
                    is ContentComponent -> ContentWrapper(component = component, backdrop = backdrop)
                    is com.norvitix.puremusic.media.compose.feature.root.PlaylistSelectionComponent -> com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistSelectionWrapper(
                        component = instance,
                        onDismiss = { component.backClick() },
                        onSelect = {
                            component.backClick()
                        }
                    )
                }
            }
        }
    }
}
/**
 * The offset includes the navigation bar only when both flags are true. For example, panelHeight
 * 60.dp, navBarHeight 64.dp and iconSize 0 give 124.dp, otherwise 60.dp.
 */
private fun computeOffset(
    isShow: Boolean,
    hasBottomNavigation: Boolean,
    iconSize: Dp,
    panelHeight: Dp,
    navBarHeight: Dp
): Dp =
    if (hasBottomNavigation && isShow) {
        panelHeight + navBarHeight + iconSize
    } else {
        panelHeight + iconSize
    }

/**
 * Floating play bar types 2 and 3 take their padding from floatingBarPadding. Every other type
 * uses iconSizeDp.
 */
@Composable
private fun computeMainPadding(): Dp {
    return if (AppSettings.PLAY_BAR_TYPE != 2 && AppSettings.PLAY_BAR_TYPE != 3) {
        iconSizeDp()
    } else {
        floatingBarPadding()
    }
}

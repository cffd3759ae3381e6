/*
 * Wraps caller content in a Box that responds to pull-to-refresh gestures and overlays the
 * Material 3 refresh indicator at the top centre, pushed down by topPadding. ScaledCheckbox only
 * picks the enabled flag and hands every other argument to ScaledCheckboxImpl. There, checked acts
 * as the refreshing flag and onClick as the refresh callback. The indicator's size follows the
 * shared PullToRefreshState: full size while checked, otherwise growing with the pull distance.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.pullToRefresh
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.util.PlatformUtils

// pull-to-refresh container whose indicator can be offset from the top; pulling is disabled on desktop
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScaledCheckbox(
    checked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp,
    state: PullToRefreshState = rememberPullToRefreshState(),
    alignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit,
) {
    // On desktop the gesture is always disabled, whatever enabled the caller passed, but the
    // indicator still appears when checked is true.
    if (PlatformUtils.isDesktop()) {
        ScaledCheckboxImpl(
            checked = checked,
            enabled = false,
            onClick = onClick,
            modifier = modifier,
            topPadding = topPadding,
            state = state,
            alignment = alignment,
            content = content,
        )
    } else {
        ScaledCheckboxImpl(
            checked = checked,
            enabled = enabled,
            onClick = onClick,
            modifier = modifier,
            topPadding = topPadding,
            state = state,
            alignment = alignment,
            content = content,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ScaledCheckboxImpl(
    checked: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp,
    state: PullToRefreshState = rememberPullToRefreshState(),
    alignment: Alignment = Alignment.TopStart,
    content: @Composable BoxScope.() -> Unit,
) {
    // Scale is 1 while checked, so the spinning indicator stays full size; otherwise it tracks how
    // far the user has pulled.
    fun getCheckboxScale(): Float {
        return if (checked) {
            1f
        } else {
            // 使用下拉进度换算比例（LinearOutSlowInEasing）
            val scaleFraction = LinearOutSlowInEasing.transform(state.distanceFraction)
            // A fraction of 0 gives scale 0, so the indicator is invisible at rest; pulling past
            // the threshold yields fractions above 1, which are capped at 1.
            scaleFraction.coerceIn(0f, 1f)
        }
    }
    val scale = ::getCheckboxScale
    // Releasing the pull past the threshold while enabled calls onClick; checked keeps the
    // indicator in its refreshing state.
    Box(
        modifier = modifier.pullToRefresh(
            isRefreshing = checked,
            state = state,
            enabled = enabled,
            onRefresh = onClick,
        ),
        contentAlignment = alignment,
    ) {
        content()
        // Declared after content, so the indicator draws over it.
        Box(
            modifier = Modifier
                .padding(top = topPadding)
                .align(Alignment.TopCenter)
                .graphicsLayer {
                    // The state is read inside the graphicsLayer block, so a changing
                    // distanceFraction updates the layer rather than recomposing this function.
                    scaleX = scale()
                    scaleY = scale()
                },
        ) {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = checked,
            )
        }
    }
}

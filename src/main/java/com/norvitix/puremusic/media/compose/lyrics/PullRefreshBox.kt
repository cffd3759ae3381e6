package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** The pull-to-refresh box under the names the list screens pass (PullRefreshBox). */
@Composable
fun ScaledCheckbox(
    isRefreshing: Boolean,
    enabled: Boolean,
    onRefresh: () -> Unit,
    indicatorPadding: Dp,
    content: @Composable BoxScope.() -> Unit,
) = ScaledCheckbox(checked = isRefreshing, enabled = enabled, onClick = onRefresh, topPadding = indicatorPadding, content = content)

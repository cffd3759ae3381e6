package com.norvitix.puremusic.media.compose.common

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp

/** Height of the system status bar (0 on desktop, where the window has no system bars). */
@Composable
fun statusBarHeight(): Dp = WindowInsets.statusBars.asPaddingValues().calculateTopPadding()

/** Height of the system navigation bar (0 on desktop). */
@Composable
fun navigationBarHeight(): Dp = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

/** Start inset of the system bars (0 on desktop). */
@Composable
fun screenStartPadding(): Dp =
    WindowInsets.systemBars.asPaddingValues().calculateStartPadding(LocalLayoutDirection.current)

/** End inset of the system bars (0 on desktop). */
@Composable
fun screenEndPadding(): Dp =
    WindowInsets.systemBars.asPaddingValues().calculateEndPadding(LocalLayoutDirection.current)

package com.norvitix.puremusic.media.compose.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.theme.LocalAppSizes

/** Height of a screen's header row, from the theme's sizes. */
val headerHeight: Dp
    @Composable
    @ReadOnlyComposable
    get() = LocalAppSizes.current.headerHeight

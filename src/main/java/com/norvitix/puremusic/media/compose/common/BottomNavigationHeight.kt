package com.norvitix.puremusic.media.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.theme.LocalAppSizes

/** Height of the app's bottom navigation bar, from the theme's sizes. */
@Composable
@ReadOnlyComposable
fun bottomNavigationHeight(): Dp = LocalAppSizes.current.navBarHeight

package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/** Dp to float pixels with the current density. */
@Composable
@ReadOnlyComposable
fun Dp.fpx(): Float = with(LocalDensity.current) { this@fpx.toPx() }

/** Float pixels to Dp with the current density. */
@Composable
@ReadOnlyComposable
fun Float.dxp(): Dp = with(LocalDensity.current) { this@dxp.toDp() }

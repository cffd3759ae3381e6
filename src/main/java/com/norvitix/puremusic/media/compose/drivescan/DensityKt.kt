/*
 * Converts between Compose units (sp, dp and pixels) using the current LocalDensity, so every
 * getter can be used only from composable code. Pixel results are rounded to whole ints by
 * roundToPx; for example, 10.dp at density 2.5 gives 25, and 1.3.dp at 2.5 gives 3.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

val TextUnit.toPx: Int
  @JvmName("getToPx")
  @Composable
  @ReadOnlyComposable
  get() = toPxWith(LocalDensity.current)

val Dp.toPx: Int
  @JvmName("getToPx")
  @Composable
  @ReadOnlyComposable
  get() = toPxWith(LocalDensity.current)

val Int.toDp: Dp
  @JvmName("getToDp")
  @Composable
  @ReadOnlyComposable
  get() = toDpWith(LocalDensity.current)

val Float.toDp: Dp
  @JvmName("getToDp")
  @Composable
  @ReadOnlyComposable
  get() = toDpWith(LocalDensity.current)

val Dp.toSp: TextUnit
  @JvmName("getToSp")
  @Composable
  @ReadOnlyComposable
  get() = with(LocalDensity.current) { this@toSp.toSp() }

/**
 * The private helpers take the density as an argument, so the conversion itself needs no
 * composition; only the Dp variant defaults to LocalDensity.
 */
private fun Int.toDpWith(density: Density): Dp = with(density) { this@toDpWith.toDp() }

private fun Float.toDpWith(density: Density): Dp = with(density) { this@toDpWith.toDp() }

@Composable
@ReadOnlyComposable
private fun Dp.toPxWith(density: Density = LocalDensity.current): Int =
  with(density) { this@toPxWith.roundToPx() }

private fun TextUnit.toPxWith(density: Density): Int = with(density) { this@toPxWith.roundToPx() }

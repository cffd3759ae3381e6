/*
 * Converts between dp, sp and pixels with the density of the current composition. Pixel results
 * are rounded, so 10.dp at density 2.75 gives 27.5, rounded to 28 px.
 */
package com.norvitix.puremusic.media.compose.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Pixel conversions with the current density; pixel counts are whole pixels (rounded). */
@Composable
@ReadOnlyComposable
fun dpToPx(dp: Dp): Int = with(LocalDensity.current) { dp.roundToPx() }

@Composable
@ReadOnlyComposable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
@ReadOnlyComposable
fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
@ReadOnlyComposable
fun spToPx(sp: TextUnit): Int = with(LocalDensity.current) { sp.roundToPx() }

@Composable
@ReadOnlyComposable
fun dpToSp(dp: Dp): TextUnit = with(LocalDensity.current) { dp.toSp() }

/**
 * The extension's receiver becomes the first JVM parameter, giving the same signature as
 * spToPx(TextUnit). The JvmName keeps the two apart, and pxToDpOf does the same for pxToDp.
 */
@JvmName("spToPxOf")
@Composable
@ReadOnlyComposable
fun TextUnit.spToPx(): Int = spToPx(this)

@JvmName("pxToDpOf")
@Composable
@ReadOnlyComposable
fun Int.pxToDp(): Dp = pxToDp(this)

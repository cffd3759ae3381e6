/*
 * Converts the safeTop, safeLeft, safeRight and safeBottom values of LocalAppSizes to dp using the
 * current density. The results come back either as plain Float values or as padding on a Modifier.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.norvitix.puremusic.media.compose.theme.LocalAppSizes

object ThemeDimens {
/**
 * Each getter reads a different value: this one reads safeBottom, and the next three read safeTop,
 * safeLeft and safeRight in that order.
 */
@Composable
fun iconSizeDp(): Float = with(LocalDensity.current) { LocalAppSizes.current.safeBottom.toDp().value }

@Composable
fun titleSizeDp(): Float = with(LocalDensity.current) { LocalAppSizes.current.safeTop.toDp().value }

@Composable
fun subtitleSizeDp(): Float = with(LocalDensity.current) { LocalAppSizes.current.safeLeft.toDp().value }

@Composable
fun bodySizeDp(): Float = with(LocalDensity.current) { LocalAppSizes.current.safeRight.toDp().value }

@Composable
fun Modifier.paddedByDimens(): Modifier {
    val density = LocalDensity.current
    val sizes = LocalAppSizes.current
    return with(density) {
        val head = sizes.safeTop.toDp()
        val bottom = 0.dp
        // start and end follow layout direction, so in right-to-left layouts safeLeft ends up on
        // the right. Bottom padding stays 0.
        this@paddedByDimens.padding(
            start = sizes.safeLeft.toDp(),
            top = head,
            end = sizes.safeRight.toDp(),
            bottom = bottom
        )
    }
}

/** The same padding, for callers that pass the modifier in. */
@Composable
@JvmName("paddedByDimensOf")
fun paddedByDimens(modifier: Modifier): Modifier = modifier.paddedByDimens()
}

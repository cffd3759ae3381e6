/*
 * Wraps clickable with three indication choices: none, the default, and an unbounded ripple.
 */
package com.norvitix.puremusic.media.compose.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/** Clickable that shows no ripple or other indication. */
@Composable
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier {
    // Remembered so the same interaction source survives recomposition and a press in progress is
    // not lost.
    val source = remember { MutableInteractionSource() }
    return clickable(interactionSource = source, indication = null, onClick = onClick)
}

/** Clickable for list rows and text items: the default bounded ripple. */
@Composable
fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)

/** Clickable for icons: an unbounded ripple around the icon. */
@Composable
fun Modifier.iconClickable(onClick: () -> Unit): Modifier {
    val source = remember { MutableInteractionSource() }
    // An unbounded ripple is drawn as a circle that may spread past the icon's small bounds.
    return clickable(interactionSource = source, indication = ripple(bounded = false), onClick = onClick)
}

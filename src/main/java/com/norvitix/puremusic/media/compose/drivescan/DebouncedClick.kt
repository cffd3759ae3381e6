/*
 * Click modifiers that choose their look by platform. On Android they keep Compose's default click
 * indication. Elsewhere they pass a remembered MutableInteractionSource with indication set to
 * null, so no press effect is drawn.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import com.norvitix.puremusic.media.util.PlatformUtils

@Composable
fun Modifier.debouncedClickable(onClick: () -> Unit): Modifier =
    if (PlatformUtils.isAndroid()) {

        // Clipping before clickable keeps the ripple and the content inside a circle.
        clip(CircleShape).clickable(onClick = onClick)
    } else {
        // Remembered so that the same source survives recomposition.
        val source = remember { MutableInteractionSource() }

        clickable(interactionSource = source, indication = null, onClick = onClick)
    }

@Composable
fun Modifier.throttledClickable(onClick: () -> Unit): Modifier =
    if (PlatformUtils.isAndroid())  {
        clickable(onClick = onClick)
    } else {
        clickableWithCallback(onClick)
    }

@Composable
private fun Modifier.clickableWithCallback(
    onClick: () -> Unit,
): Modifier {
    val interactionSource = remember { MutableInteractionSource() }

    return clickable(
        interactionSource = interactionSource,
        indication = null,
        onClick = onClick
    )
}

@Composable
fun Modifier.conditionalClickable(
    onClick: () -> Unit
): Modifier = if (PlatformUtils.isAndroid()) {
    clickable(onClick = onClick)
} else {
    // Off Android, isAlwaysEnabled() decides between the variant without indication and the
    // default one.
    if (PlatformUtils.isAlwaysEnabled()) {
        clickableWithCallback(onClick)
    } else {
        clickable(onClick = onClick)
    }
}

/*
 * Draws a clickable, button-like surface: PanelContent hands shape, colors and elevations to a
 * Material3 Surface, tags it with the Button role, and centers caller content in a box of at least
 * 56 by 56 dp. Elevation comes from a FabElevation that paddingValues builds from four Dp values,
 * which default to the private constants below.
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface as ClickableSurface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun PanelContent(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = FloatingActionButtonDefaults.shape,
    containerColor: Color = FloatingActionButtonDefaults.containerColor,
    contentColor: Color = contentColorFor(containerColor),
    contentPadding: FabElevation = paddingValues(),
    interactionSource: MutableInteractionSource? = null,
    content: @Composable () -> Unit,
) {
    // A caller's source is used as given; otherwise one is remembered so it survives
    // recomposition, and this one instance feeds both shadowElevation and the surface.
    val interactionSource = interactionSource ?: remember { MutableInteractionSource() }

    ClickableSurface(
        onClick = onClick,
        modifier = modifier.semantics { role = Role.Button },
        shape = shape,
        color = containerColor,
        contentColor = contentColor,
        tonalElevation = contentPadding.tonalElevation(),
        shadowElevation = contentPadding.shadowElevation(interactionSource).value,
        interactionSource = interactionSource,
    ) {
        ProvideContentColorTextStyle(contentColor, MaterialTheme.typography.labelLarge) {
            // defaultMinSize only sets a floor: content smaller than 56 by 56 dp is centered in
            // that box, and larger content grows it.
            Box(
                modifier = Modifier.defaultMinSize(minWidth = boxWidth, minHeight = boxHeight),
                contentAlignment = Alignment.Center,
            ) {
                content()
            }
        }
    }
}

private val boxWidth = 56.dp
private val boxHeight = 56.dp
private val paddingTop = 6.dp
private val paddingStart = 6.dp
private val paddingEnd = 6.dp
private val paddingBottom = 8.dp

/**
 * The parameters share names with the private vals above, so their defaults need fully qualified
 * names; FabElevation receives them in start, top, end, bottom order.
 */
@Composable
fun paddingValues(
    paddingStart: Dp = com.norvitix.puremusic.media.compose.lyrics.paddingStart,
    paddingTop: Dp = com.norvitix.puremusic.media.compose.lyrics.paddingTop,
    paddingEnd: Dp = com.norvitix.puremusic.media.compose.lyrics.paddingEnd,
    paddingBottom: Dp = com.norvitix.puremusic.media.compose.lyrics.paddingBottom,
) = FabElevation(paddingStart, paddingTop, paddingEnd, paddingBottom)

package com.norvitix.puremusic.media.util

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp

/**
 * Fades each non-null edge of the content to transparent over the given width. The content is
 * drawn first, then one full-size rect per edge is drawn with DstIn. DstIn keeps the drawn pixels
 * scaled by the gradient's alpha. Null edges are skipped, and overlapping corners get both fades
 * multiplied.
 */
fun applyEdgeFades(modifier: Modifier, start: Dp?, top: Dp?, end: Dp?, bottom: Dp?): Modifier {
    // alpha 0.99 forces an offscreen layer, so the blend mode masks only this content
    return modifier.graphicsLayer(alpha = 0.99f).drawWithContent {
        // This must come before the masks, because DstIn can only mask pixels already in the
        // layer.
        drawContent()

        val solidColor = Color.Black
        val transparentColor = Color.Transparent

        // For example, top = 16.dp at density 2 gives 32px: row 0 is fully transparent and row 16
        // is about half. Past 32px the gradient clamps to black, so the rest of the content is
        // untouched.
        if (top != null) {
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(transparentColor, solidColor),
                    startY = 0f,
                    endY = top.toPx()
                ),
                blendMode = BlendMode.DstIn
            )
        }

        // For a height of 200px and a bottom of 32px, the fade runs from row 168 to row 200. Above
        // 168 it clamps to black.
        if (bottom != null) {
            drawRect(
                brush = Brush.verticalGradient(
                    colors = listOf(solidColor, transparentColor),
                    startY = this.size.height - bottom.toPx(),
                    endY = this.size.height
                ),
                blendMode = BlendMode.DstIn
            )
        }

        // Start edge goes from transparent at x = 0 to black at the start width, like top.
        if (start != null) {
            drawRect(
                brush = Brush.horizontalGradient(
                    colors = listOf(transparentColor, solidColor),
                    startX = 0f,
                    endX = start.toPx()
                ),
                blendMode = BlendMode.DstIn
            )
        }

        // End gradient runs black to transparent, mirroring start.
        if (end != null) {
            drawRect(
                brush = Brush.horizontalGradient(
                    colors = listOf(solidColor, transparentColor),
                    startX = this.size.width - end.toPx(),
                    endX = this.size.width
                ),
                blendMode = BlendMode.DstIn
            )
        }
    }
}

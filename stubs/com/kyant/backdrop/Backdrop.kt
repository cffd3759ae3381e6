// Stand-in for the "backdrop" Compose library (com.kyant.backdrop: LayerBackdrop, layerBackdrop,
// rememberLayerBackdrop, drawBackdrop, BackdropEffectScope and the blur/lens/vibrancy effects),
// which no Maven registry serves. The layer records the content behind; drawBackdrop draws that
// content plainly inside its shape (the effects record nothing and change nothing).
package com.kyant.backdrop

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.Density
import com.kyant.backdrop.backdrops.LayerBackdrop

/** Receiver of a drawBackdrop's effects block. */
interface BackdropEffectScope : Density

private class PlainEffectScope(density: Density) : BackdropEffectScope, Density by density

/**
 * Draws [backdrop]'s recorded content, clipped to [shape], through [onDrawBackdrop], then
 * [onDrawSurface] on top, then this node's own content.
 */
fun Modifier.drawBackdrop(
    backdrop: LayerBackdrop,
    shape: () -> Shape,
    effects: BackdropEffectScope.() -> Unit,
    onDrawBackdrop: DrawScope.(drawBackdrop: DrawScope.() -> Unit) -> Unit = { it() },
    onDrawSurface: (DrawScope.() -> Unit)? = null
): Modifier = composed {
    var position = Offset.Zero
    this
        .onGloballyPositioned { position = it.positionInRoot() }
        .drawWithContent {
            // The effects block still runs on every draw, but its calls have nothing to act on
            // here, whereas in the library these effects change the backdrop drawn below.
            PlainEffectScope(this).effects()
            val outline = shape().createOutline(size, layoutDirection, this)
            val clip = Path().apply {
                when (outline) {
                    is Outline.Rectangle -> addRect(outline.rect)
                    is Outline.Rounded -> addRoundRect(outline.roundRect)
                    is Outline.Generic -> addPath(outline.path)
                }
            }
            clipPath(clip) {
                onDrawBackdrop {
                    val shift = backdrop.position - position
                    translate(shift.x, shift.y) { drawLayer(backdrop.graphicsLayer) }
                }
                onDrawSurface?.invoke(this)
            }
            drawContent()
        }
}

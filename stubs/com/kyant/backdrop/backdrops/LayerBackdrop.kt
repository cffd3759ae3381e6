// Stand-in for com.kyant.backdrop.backdrops (LayerBackdrop, rememberLayerBackdrop, layerBackdrop)
// of the "backdrop" Compose library, which no Maven registry serves: the content is recorded into
// a graphics layer that drawBackdrop draws again.
package com.kyant.backdrop.backdrops

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot

/** The content behind the bars, recorded by [layerBackdrop]. */
class LayerBackdrop(val graphicsLayer: GraphicsLayer) {
    /** Where the recorded content sits in the root. */
    var position: Offset = Offset.Zero
}

@Composable
fun rememberLayerBackdrop(): LayerBackdrop {
    val layer = rememberGraphicsLayer()
    return remember(layer) { LayerBackdrop(layer) }
}

/** Records this node's content into [backdrop] and draws it as usual. */
fun Modifier.layerBackdrop(backdrop: LayerBackdrop): Modifier =
    this
        .onGloballyPositioned { backdrop.position = it.positionInRoot() }
        .drawWithContent {
            backdrop.graphicsLayer.record { this@drawWithContent.drawContent() }
            drawLayer(backdrop.graphicsLayer)
        }

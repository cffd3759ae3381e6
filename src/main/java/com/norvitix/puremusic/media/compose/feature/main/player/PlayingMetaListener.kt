/*
 * Chooses a text colour from the background's luminance: above 0.4 on compact pages, or 0.5
 * otherwise, the text is black, else seed. A background at 0.45 gives black on the compact page
 * and seed on the full one.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * The player page's text colour over a palette background: [seed] while the background is dark
 * enough for it, else black. The compact page lays text straight on the cover's colour, so it
 * switches earlier.
 */
object PlayingMetaListener {

    fun selectByThreshold(compact: Boolean, background: Color, seed: Color): Color {
        val threshold = if (compact) 0.4f else 0.5f
        return if (background.luminance() > threshold) Color.Black else seed
    }
}

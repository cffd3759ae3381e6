/*
 * Gives cover art one shape, Shapes.roundedSmall, read once when the object loads; artwork and
 * coverShape are aliases.
 */
package com.norvitix.puremusic.media.compose.common

import androidx.compose.ui.graphics.Shape
import com.norvitix.puremusic.media.compose.drivescan.Shapes

/** Shape that cover art is clipped to. */
object AppShapes {
    val cover: Shape = Shapes.roundedSmall
    val artwork: Shape = cover
    val coverShape: Shape = cover
}

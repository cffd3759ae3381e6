/*
 * Every cover-like name resolves to one painter, and only artist differs.
 */
package com.norvitix.puremusic.media.compose.common

import androidx.compose.ui.graphics.painter.Painter
import com.norvitix.puremusic.media.compose.drivescan.Shapes

/**
 * Painters shown while cover art loads or when it fails: the light gray fill of
 * [Shapes.errorPlaceholderBackground]; artists get the round [Shapes.errorPlaceholder].
 */
object Placeholders {
    /**
     * This is a getter, not a stored value, so each read asks Shapes again.
     */
    val cover: Painter get() = Shapes.errorPlaceholderBackground
    val songCover: Painter get() = cover
    val albumPlaceholder: Painter get() = cover
    val placeholder: Painter get() = cover

    fun song(): Painter = cover
    fun album(): Painter = cover
    fun artist(): Painter = Shapes.errorPlaceholder
    fun music(): Painter = cover
    fun gridCover(): Painter = cover
    fun listCover(): Painter = cover
    fun songCover(): Painter = cover
    fun songPlaceholder(): Painter = cover
    fun coverPlaceholder(): Painter = cover
    fun defaultCover(): Painter = cover
    fun painter(): Painter = cover
}

// Stand-in for the scale helper of the "backdrop" library's demo app (com.kyant.backdrop.catalog),
// which no Maven registry serves: draws the bitmap into a new one of the given size.
package com.kyant.backdrop.catalog.utils

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

fun ImageBitmap.scale(width: Int, height: Int): ImageBitmap {
    val result = ImageBitmap(width, height)
    Canvas(result).drawImageRect(
        image = this,
        srcOffset = IntOffset.Zero,
        srcSize = IntSize(this.width, this.height),
        dstOffset = IntOffset.Zero,
        dstSize = IntSize(width, height),
        paint = Paint()
    )
    return result
}

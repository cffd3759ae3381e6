/*
 * Shared corner shapes, and a light-gray placeholder fill offered both as a ColorPainter and as a
 * CircleColorPainter.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.unit.dp

object Shapes {
    /**
     * Both placeholders use the same 0xFFEEEEEE color, so they change together only if both are
     * edited.
     */
    val errorPlaceholderBackground = ColorPainter(Color(0xFFEEEEEE))
    val errorPlaceholder = CircleColorPainter(Color(0xFFEEEEEE))

    val roundedLarge = RoundedCornerShape(16.dp)
    val roundedSmall = RoundedCornerShape(8.dp)
}

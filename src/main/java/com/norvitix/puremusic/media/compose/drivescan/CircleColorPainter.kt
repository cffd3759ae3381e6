/*
 * Compose Painter that fills a circle in one color. The framework hands alpha and color filter to
 * it through applyAlpha and applyColorFilter, and it uses them on the next draw.
 */
package com.norvitix.puremusic.media.compose.drivescan

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

class CircleColorPainter(
    private val color: Color
) : Painter() {
    /**
     * Unspecified, so the circle takes whatever size the layout gives it.
     */
    override val intrinsicSize: Size = Size.Unspecified

    private var alpha: Float = 1f
    private var colorFilter: ColorFilter? = null

    override fun DrawScope.onDraw() {
        // Diameter and center come from the width only. In a 40×20 area the radius is 20 and the
        // center is (20, 20), so the circle reaches past the shorter height.
        drawCircle(
            color = color,
            radius = this.size.width / 2,
            center = Offset(x = this.size.width / 2, y = this.size.width / 2),
            alpha = alpha,
            colorFilter = colorFilter
        )

    }


    /**
     * Returning true tells Compose that the painter applies the alpha itself.
     */
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    /**
     * Equality and hash use only color, so painters that differ only in alpha or filter count as
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CircleColorPainter) return false

        if (color != other.color) return false

        return true
    }

    override fun hashCode(): Int {
        return color.hashCode()
    }

    override fun toString(): String = "ColorPainter(color=$color)"
}

// Stand-in for com.kyant.shapes.Capsule (the "shapes" Compose library), which no Maven registry
// serves: a rectangle whose short sides are full half-circles.
package com.kyant.shapes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class Capsule : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        RoundedCornerShape(percent = 50).createOutline(size, layoutDirection, density)
}

/*
 * Holds a border's width and color, defaulting to 3 dp wide.
 */
package com.briravo.heatmap.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class HeatBorder(
    val borderWidth: Dp = 3.dp,
    val borderColor: Color = Color(0xFF787878)
)

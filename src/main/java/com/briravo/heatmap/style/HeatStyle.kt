package com.briravo.heatmap.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Look of one day cell: its colours, shape, the padding around it, the border drawn around the
 * clicked cell, and whether a click shows the day's value above the map.
 */
public data class HeatStyle(
    val color: HeatColor = HeatColor(),
    val shape: Shape = CircleShape,
    val padding: PaddingValues = PaddingValues(2.dp),
    val selectedBorder: HeatBorder = HeatBorder(),
    val showTooltip: Boolean = true,
)

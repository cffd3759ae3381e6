/*
 * Holds the month label's content and container colors, with fixed opaque defaults.
 */
package com.briravo.heatmap.style

import androidx.compose.ui.graphics.Color

public data class MonthsLabelColor(
    val contentColor: Color = Color(0xFF787878),
    val containerColor: Color = Color(0xFFDEDEDE),
)

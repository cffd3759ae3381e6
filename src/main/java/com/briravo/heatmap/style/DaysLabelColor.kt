/*
 * Bundles the content and container colors used by DaysLabelStyle, each with a default.
 */
package com.briravo.heatmap.style

import androidx.compose.ui.graphics.Color

data class DaysLabelColor(
    val contentColor: Color = Color(0xFF787878),
    val containerColor: Color = Color(0xFFDEDEDE)
)

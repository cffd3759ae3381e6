/*
 * Sets the font size and weight used by DaysLabelStyle, defaulting to 14 sp with normal weight.
 */
package com.briravo.heatmap.style

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

data class DaysLabelFontStyle(
    val fontSize: TextUnit = 14.sp,
    val fontWeight: FontWeight = FontWeight.Normal
)

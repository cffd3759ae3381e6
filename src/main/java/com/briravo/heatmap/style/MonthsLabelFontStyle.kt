/*
 * Sets month label text size and weight, defaulting to 14 sp at normal weight.
 */
package com.briravo.heatmap.style

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

public data class MonthsLabelFontStyle(
    val fontSize: TextUnit = 14.sp,
    val fontWeight: FontWeight = FontWeight.Normal,
)

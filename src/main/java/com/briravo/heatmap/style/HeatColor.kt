package com.briravo.heatmap.style

import androidx.compose.ui.graphics.Color

/**
 * Cell colours: a day with a value is blended from the lowest to the highest active colour by its
 * share of the largest value; a day without one gets the inactive colour, a future day (when
 * futures are disabled) the disabled colour.
 */
public data class HeatColor(
    val activeLowestColor: Color = Color(0xFF9BE9A8),
    val activeHighestColor: Color = Color(0xFF216E39),
    val inactiveColor: Color = Color(0xFFEBEDF0),
    val disabledColor: Color = Color(0x33EBEDF0),
)

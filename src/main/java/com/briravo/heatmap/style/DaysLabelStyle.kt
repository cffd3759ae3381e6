package com.briravo.heatmap.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Week begins on Monday; seven entries, index zero is Monday.
 */
val defaultNameOfWeek = listOf(
    "Mon",
    "Tue",
    "Wed",
    "Thu",
    "Fri",
    "Sat",
    "Sun",
)

/**
 * Configuration for the week-day labels of the heat map: one label per row, Monday first; an empty
 * label leaves its row unlabelled. [enabled] false hides the strip.
 */
public data class DaysLabelStyle(
    val labelPosition: LabelPosition = LabelPosition.START,
    val labels: List<String> = defaultNameOfWeek,
    val color: DaysLabelColor = DaysLabelColor(),
    val fontStyle: DaysLabelFontStyle = DaysLabelFontStyle(),
    val shape: Shape = RoundedCornerShape(4.dp),
    val padding: PaddingValues = PaddingValues(2.dp),
    val enabled: Boolean = true,
)

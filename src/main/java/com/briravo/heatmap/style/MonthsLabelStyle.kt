package com.briravo.heatmap.style

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Configuration for months label in the heatmap.
 *
 * @property height Label height in dp.
 * @property position Label position on the heatmap.
 * @property fontStyle Font style.
 * @property color Label color.
 * @property namesOfMons Names of months for this month label. Default is an empty list.
 * @property shape Shape of month label.
 * @property padding Paddings of month label.
 * @property showLabel Whether the month label will be visible. Default is **true**.
 */

public data class MonthsLabelStyle(
    val height: Dp = 30.dp,
    val position: LabelPosition = LabelPosition.TOP,
    val shape: Shape = RoundedCornerShape(4.dp),
    val fontStyle: MonthsLabelFontStyle = MonthsLabelFontStyle(),
    val color: MonthsLabelColor = MonthsLabelColor(),
    val namesOfMons: List<String> = emptyList(),
    val padding: PaddingValues = PaddingValues(2.dp),
    val showLabel: Boolean = true
)

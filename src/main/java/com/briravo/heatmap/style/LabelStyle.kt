/*
 * Bundles the day and month label styles, each built from its own defaults.
 */
package com.briravo.heatmap.style

public data class LabelStyle(
    val daysLabelStyle: DaysLabelStyle = DaysLabelStyle(),
    val monthsLabelStyle: MonthsLabelStyle = MonthsLabelStyle()
)

package com.briravo.heatmap.style

/**
 * Whole heat map style: the cells, the day and month labels, and whether days after today are
 * drawn disabled and ignore clicks.
 */
public data class HeatMapStyle(
    val heatStyle: HeatStyle = HeatStyle(),
    val labelStyle: LabelStyle = LabelStyle(),
    val disableFutureDays: Boolean = false,
)

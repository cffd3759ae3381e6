/*
 * Groups a week by its start date with untyped, nullable day entries.
 */
package com.briravo.heatmap.model

import kotlinx.datetime.LocalDate

data class HeatWeek(
    val startOfWeek: LocalDate,
    val days: MutableList<Any?> = mutableListOf()
)

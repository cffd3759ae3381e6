/*
 * Holds one date's numeric value plus optional data of any type.
 */
package com.briravo.heatmap.model

import kotlinx.datetime.LocalDate

data class Heat(
    val date: LocalDate,
    var value: Double,
    var data: Any? = null
)

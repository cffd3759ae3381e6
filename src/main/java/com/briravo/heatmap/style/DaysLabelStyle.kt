package com.briravo.heatmap.style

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

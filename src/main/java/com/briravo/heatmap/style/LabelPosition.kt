/*
 * Four sides a label strip can take around the map.
 */
package com.briravo.heatmap.style

/**
 * Side of the heat map a label strip sits on: months use TOP or BOTTOM, week days START or END.
 */
public enum class LabelPosition {
    TOP,
    BOTTOM,
    START,
    END,
}

package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridLayoutInfo
import androidx.compose.foundation.lazy.grid.LazyGridState

fun createRangeProvider(
    data: LazyGridState,
    computeFloat: (width: Float, value: Float) -> Float,
): SnapLayoutInfoProvider {
    return object : SnapLayoutInfoProvider {
        override fun calculateApproachOffset(
            availableSize: Float,
            textSize: Float
        ): Float {
            // Zero approach offset makes the fling go straight to the snap offset.
            return 0f
        }

        override fun calculateSnapOffset(offsetReference: Float): Float {
            // Infinities mean no visible item lies on that side, so that bound stays infinite.
            var startBound = Float.NEGATIVE_INFINITY
            var endBound = Float.POSITIVE_INFINITY

            data.layoutInfo.visibleItemsInfo.forEach { line ->
                val offset = computeOffset(data.layoutInfo, line, computeFloat)

                // An item at exactly 0 becomes both bounds, so no further snap movement is needed.
                if (offset <= 0f && offset > startBound) { // Find the closest offset line before
                    startBound = offset
                }

                if (offset >= 0f && offset < endBound) { // Find the closest offset line after
                    endBound = offset
                }
            }

            val range = startBound..endBound
            // The sign of offsetReference picks a direction; zero keeps the current position.
            return when {
                offsetReference < 0f -> range.start
                offsetReference > 0f -> range.endInclusive
                else -> 0f
            }
        }
    }
}


fun computeOffset(
    style: LazyGridLayoutInfo,
    line: LazyGridItemInfo,
    computeFloat: (width: Float, value: Float) -> Float
): Float {
    // Usable length along the scroll axis after content padding on both ends.
    val availableWidth = (style.viewportSize.run {
        if (style.orientation == Orientation.Vertical) {
            this.height
        } else {
            this.width
        }
    } - style.beforeContentPadding - style.afterContentPadding).toFloat()

    // computeFloat receives the usable length and the item length along the scroll axis, and returns where the item
    // should rest; for example 1000 and 200 could give 400 for a centred item.
    val offset: Float =
        computeFloat(
            availableWidth,
            (if (style.orientation == Orientation.Vertical) line.size.height else line.size.width).toFloat(),
        )
    return (if (style.orientation == Orientation.Vertical) line.offset.y else line.offset.x) - offset // Distance between the item's position and its desired resting position
}

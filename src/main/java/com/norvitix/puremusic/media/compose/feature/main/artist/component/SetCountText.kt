package com.norvitix.puremusic.media.compose.feature.main.artist.component

import kotlin.math.roundToInt

/**
 * Example: 123456 becomes 12.3w, 10000 itself stays "10000"; rounding keeps one decimal place.
 */
fun setCountText(component: ArtistsComponent, count: Long) {
    // Counts above 10000 are shown in units of ten thousand ("w") with one decimal place
    component.state.value = component.state.value.copy(totalCount = if (count > 10000) {
        ((count / 10000.0 * 10.0).roundToInt() / 10.0).toString() + "w"
    } else {
        count.toString()
    })
}

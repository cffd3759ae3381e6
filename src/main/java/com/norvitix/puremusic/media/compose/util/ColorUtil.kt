/*
 * Blends two colours through Compose's lerp; for example, a fraction of 0.5 gives the halfway
 * colour.
 */
package com.norvitix.puremusic.media.compose.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

object ColorUtil {
    /** [from] blended toward [to] by [fraction] (0 gives [from], 1 gives [to]). */
    fun blend(from: Color, to: Color, fraction: Float): Color = lerp(from, to, fraction)
}

package com.norvitix.puremusic.media.compose.feature.root

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Shared mutable paddings. Both stay zero until something assigns them.
 */
object MediaDimens {
    @JvmStatic
    var horizontalPadding: Dp = 0.dp

    @JvmStatic
    var verticalPadding: Dp = 0.dp
}

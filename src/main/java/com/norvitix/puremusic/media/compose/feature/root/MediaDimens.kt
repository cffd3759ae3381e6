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

    /** The window's size, recorded by the root screen on each recomposition for the dialogs. */
    @JvmStatic
    var screenWidth: Dp = 0.dp

    @JvmStatic
    var screenHeight: Dp = 0.dp
}

/*
 * Keeps one shared row-scoped composable that draws nothing, reused wherever a slot stays blank.
 */
package com.norvitix.puremusic.media.compose.feature.drive.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
    // Empty content slot.
    val content: @Composable RowScope.() -> Unit = {}
}

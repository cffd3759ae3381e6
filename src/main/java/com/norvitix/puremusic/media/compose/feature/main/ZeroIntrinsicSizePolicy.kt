/*
 * Implements WindowInsets so that all four getters ignore density and layout direction and return
 * 0 pixels. Anything that reads these insets therefore adds no space on any edge.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

// Reports zero for every side.
class ZeroIntrinsicSizePolicy : WindowInsets {
    override fun getBottom(density: Density): Int = 0

    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int = 0

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int = 0

    override fun getTop(density: Density): Int = 0
}

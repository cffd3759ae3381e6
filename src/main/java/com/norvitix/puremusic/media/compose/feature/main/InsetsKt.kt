/*
 * Adds bottom padding equal to the LocalWindowInsets value, and turns off layer clipping so
 * content may draw outside the padded bounds.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.norvitix.puremusic.media.compose.theme.LocalWindowInsets as LocalStatusBarHeight

@Composable
fun Modifier.applyInsets(): Modifier {
    val statusBarHeight = LocalStatusBarHeight.current
    return padding(bottom = statusBarHeight).graphicsLayer(clip = false)
}

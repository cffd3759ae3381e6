/*
 * Fills the available space with an empty box, so a placeholder child still takes up the whole
 * page.
 */
package com.norvitix.puremusic.media.compose.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The placeholder child's page: an empty page, shown for a screen that has not joined the build.
 */
@Composable
fun PlaceholderRootChildContent(child: PlaceholderRootChild) {
    Box(modifier = Modifier.fillMaxSize())
}

/*
 * Declares the Screen and Preview composables that AboutContent calls after its setting rows;
 * neither body emits any UI.
 */
package com.norvitix.puremusic.media.compose.feature.setting.about

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

@Composable
fun Screen(root: RootComponent) {
}

@Composable
fun Preview() {
}

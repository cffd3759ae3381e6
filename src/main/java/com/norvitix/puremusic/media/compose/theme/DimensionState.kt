/*
 * Groups tab, icon, padding, spacing and corner sizes as Compose state. Each constructor argument
 * seeds its own mutableStateOf, and the matching var property delegates to it, so assigning a new
 * Dp recomposes any composable that read the old value.
 */
package com.norvitix.puremusic.media.compose.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp

class DimensionState(

    tabHeight: Dp,
    tabWidth: Dp,
    iconSize: Dp,
    paddingStart: Dp,
    paddingEnd: Dp,
    paddingTop: Dp,
    paddingBottom: Dp,
    spacing: Dp,
    cornerRadius: Dp
) {
    var tabHeight by mutableStateOf(tabHeight)
    var tabWidth by mutableStateOf(tabWidth)
    var iconSize by mutableStateOf(iconSize)
    var paddingStart by mutableStateOf(paddingStart)
    var paddingEnd by mutableStateOf(paddingEnd)
    var paddingTop by mutableStateOf(paddingTop)
    var paddingBottom by mutableStateOf(paddingBottom)
    var spacing by mutableStateOf(spacing)
    var cornerRadius by mutableStateOf(cornerRadius)
}

package com.norvitix.puremusic.media.compose.layout

import androidx.compose.ui.unit.Dp
import com.norvitix.puremusic.media.compose.widget.TopBarHeight

/** Height of a screen's header row: the top bar's height. */
val headerHeight: Dp
    get() = TopBarHeight

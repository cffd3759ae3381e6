package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/** The tab rows of TabItems.kt under the names the artists page (PanelScreen) calls. */
object TabItems {
    /** A title tab with a back click and [content] at its end; the second click ([onTabSelect]) scrolls its list up. */
    @Composable
    fun IconTab(text: String, screen: RootComponent, content: @Composable RowScope.() -> Unit, onTabSelect: () -> Unit) =
        com.norvitix.puremusic.media.compose.lyrics.IconTab(text, screen, content, onSecondaryClick = onTabSelect)
}

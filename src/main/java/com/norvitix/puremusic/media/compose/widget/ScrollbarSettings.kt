package com.norvitix.puremusic.media.compose.widget

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import my.nanihadesuka.compose.ScrollbarSettings

/** The settings of a list's scrollbar, shown only when [enabled]. */
@Composable
fun rememberScrollbarSettings(enabled: Boolean): ScrollbarSettings =
    remember(enabled) { ScrollbarSettings(enabled = enabled) }

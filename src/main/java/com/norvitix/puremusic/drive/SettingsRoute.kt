/*
 * Bundles the root component with a folder-settings selection listener so both can be passed
 * together.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.SelectionListener

internal class SettingsRoute (
    val root: RootComponent,
    val settings: SelectionListener
)

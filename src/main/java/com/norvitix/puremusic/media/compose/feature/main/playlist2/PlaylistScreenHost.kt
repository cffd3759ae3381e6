/*
 * Passes every ComponentContext call to the delegate and builds a FolderListComponent on that same
 * context at construction.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class PlaylistScreenHost(
    private val root: RootComponent,
    private val delegate: ComponentContext
) : ComponentContext by delegate {
    val playlistComponent = FolderListComponent(root, delegate)
}

package com.norvitix.puremusic.media.compose.feature.main.folders

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * Exposes one FolderComponent for the panel screen, created once per component.
 */
class PanelComponent(
    val config: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext{

    // Built on the parent context, not on this wrapper.
    val viewModel = FolderComponent(config, componentContext)
}

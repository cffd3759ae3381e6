/*
 * Acts as a ComponentContext by delegation, while owning a FolderListComponent built eagerly from
 * the same root and context.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

class MainChildContext(
    val root: RootComponent,
    context: ComponentContext
) : ComponentContext by context {

    val folderList = FolderListComponent(root, context)
}

package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/** A folder that is not on this computer: the songs under [path] that the library holds from any source. */
class SimpleDetailComponent(
    targetId: Long,
    path: String,
    root: RootComponent,
    componentContext: ComponentContext
) : FolderDetailComponent(null, targetId, path.substringAfterLast('/'), path, root, componentContext)

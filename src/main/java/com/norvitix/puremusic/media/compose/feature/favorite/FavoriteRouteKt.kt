/*
 * Draws the favorites route by watching the component's child stack and rendering the active
 * child. Content subscribes to component.stack, so each stack change recomposes Children.
 * ChildContent then picks the preview, the folder list or one folder's favorites screen from the
 * child's type.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.arkivanov.decompose.Child
import com.arkivanov.decompose.extensions.compose.stack.Children
import com.arkivanov.decompose.extensions.compose.subscribeAsState

@Composable
fun Content(component: FavoriteRouteComponent) {
    val state by component.stack.subscribeAsState()

    Children(
        stack = state,
        modifier = Modifier.fillMaxSize(),
    ) {
        ChildContent(component, it)
    }
}

@Composable
private fun ChildContent(component: FavoriteRouteComponent, created: Child.Created<*, FavoriteRouteComponent.ChildConfig>) {
    when (val child = created.instance) {
        is FavoriteRouteComponent.ChildConfig.PlaceholderChild -> FavoritePreview()
        is FavoriteRouteComponent.ChildConfig.FoldersChild -> FolderList(component.root, child.folders, component::openFolder)
        is FavoriteRouteComponent.ChildConfig.FolderChild -> {
            FavoriteScreen(component = child.folder)
        }
    }
}

/*
 * Turns each created child of the main stack into its screen. Both public lambdas pass the child
 * to a private renderer, which casts child.instance to MainComponent.ChildConfig and dispatches on
 * its subclass with when, handing config.component to the matching screen. The two renderers share
 * the Home, Drive, Albums, Folders, Playlist, Cache and Library branches. Only renderChildAlt
 * handles Queue and QueueDetail, and both renderers throw for any config they do not list.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.Child
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsTab
import com.norvitix.puremusic.media.compose.feature.main.drawer.Controls
import com.norvitix.puremusic.media.compose.feature.main.drawer.LibraryComponent
import com.norvitix.puremusic.media.compose.feature.main.folders.FolderListScreen
import com.norvitix.puremusic.media.compose.feature.main.library.LibraryScreens
import com.norvitix.puremusic.media.compose.feature.main.playback.HomeContent
import com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistComposables
import com.norvitix.puremusic.media.compose.feature.queue.QueueScreen
import com.norvitix.puremusic.media.compose.feature.queue.EmptyState
import com.norvitix.puremusic.media.compose.feature.main.library.GenreListScreen
import kotlin.NoWhenBranchMatchedException

object MainChildContent {

    // Composable lambda (key 1765539110) rendering a child of the main stack
    val childContentLambda: @Composable (Child.Created<*, *>) -> Unit = { child ->
        renderChild(
            child,
        )
    }

    // Composable lambda (key -585957631) rendering a child, including the queue screens
    val childContentLambdaSecond: @Composable (Child.Created<*, *>) -> Unit = { child ->
        renderChildAlt(
            child,
        )
    }

    /**
     * Maps each child of the main stack to its screen.
     */
    @Composable
    private fun renderChild(
        created: Child.Created<*, *>,
    ) {
        // If the instance is not a MainComponent.ChildConfig, this cast throws ClassCastException
        // before any screen is chosen.
        val config = created.instance as MainComponent.ChildConfig

        when (config) {
            is MainComponent.ChildConfig.Home -> {
                HomeContent.Content(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Drive -> {
                // Drive's component must be a LibraryComponent; anything else makes this cast
                // throw ClassCastException.
                Controls(
                    component = config.component as LibraryComponent,
                )
            }

            is MainComponent.ChildConfig.Albums -> {
                AlbumsTab(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Folders -> {
                FolderListScreen.Screen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Playlist -> {
                PlaylistComposables.PlaylistListScreen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Cache -> {
                // The Cache config is shown with GenreListScreen in both renderers.
                GenreListScreen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Library -> {
                LibraryScreens.renderMainScreen(
                    component = config.component,
                )
            }

            else -> {
                // Queue, QueueDetail, Empty and any other config land here, so they must go
                // through childContentLambdaSecond instead.
                throw IllegalStateException()
            }
        }
    }

    /**
     * This mirrors renderChild and adds branches for Queue, mapped to EmptyState, and QueueDetail,
     * mapped to QueueScreen.Toolbar.
     */
    @Composable
    private fun renderChildAlt(
        created: Child.Created<*, *>,
    ) {
        val config = created.instance as MainComponent.ChildConfig

        when (config) {
            is MainComponent.ChildConfig.Home -> {
                HomeContent.Content(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Drive -> {
                Controls(
                    component = config.component as LibraryComponent,
                )
            }

            is MainComponent.ChildConfig.Albums -> {
                AlbumsTab(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Folders -> {
                FolderListScreen.Screen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Playlist -> {
                PlaylistComposables.PlaylistListScreen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Library -> {
                LibraryScreens.renderMainScreen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Queue -> {
                EmptyState(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.QueueDetail -> {
                QueueScreen.Toolbar(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Cache -> {
                GenreListScreen(
                    component = config.component,
                )
            }

            is MainComponent.ChildConfig.Empty -> {
                // Empty is matched explicitly and throws, so no screen is ever drawn for it.
                throw NullPointerException()
            }

            else -> {
                // This branch is reached only by a ChildConfig subclass that none of the branches
                // above match.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}

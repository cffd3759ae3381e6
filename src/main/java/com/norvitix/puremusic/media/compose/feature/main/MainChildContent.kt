package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.c.d.h
import androidx.compose.c.p
import com.arkivanov.decompose.Child
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumsTab
import com.norvitix.puremusic.media.compose.feature.main.drawer.titlebar.titleBar
import com.norvitix.puremusic.media.compose.feature.main.folders.FolderListScreen
import com.norvitix.puremusic.media.compose.feature.main.library.LibraryScreens
import com.norvitix.puremusic.media.compose.feature.main.playback.HomeContent
import com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistComposables
import com.norvitix.puremusic.media.compose.feature.queue.QueueScreen
import com.norvitix.puremusic.media.compose.feature.queue.QueueScreen2
import com.norvitix.puremusic.media.compose.feature.setting.cache.CacheSettings
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.functions.Function3

object MainChildContent {

    // Composable lambda (key 1765539110) rendering a child of the main stack
    val childContentLambda: Function3<Any?, Any?, Any?, Unit> = h.a(
        1765539110,
        false,
    ) { child: Any?, composer: Any?, changed: Any? ->
        renderChild(
            child as Child.Created<*, *>,
            composer as p,
            changed as Int,
        )
    } as Function3<Any?, Any?, Any?, Unit>

    // Composable lambda (key -585957631) rendering a child, including the queue screens
    val childContentLambdaSecond: Function3<Any?, Any?, Any?, Unit> = h.a(
        -585957631,
        false,
    ) { child: Any?, composer: Any?, changed: Any? ->
        renderChildAlt(
            child as Child.Created<*, *>,
            composer as p,
            changed as Int,
        )
    } as Function3<Any?, Any?, Any?, Unit>

    /**
     * Maps each child of the main stack to its screen. Every branch opens a group with its own key
     * and closes it before leaving, so the composer's group nesting stays balanced across
     * recompositions.
     */
    private fun renderChild(
        created: Child.Created<*, *>,
        composer: p,
        changed: Int,
    ) {
        // Throws ClassCastException if the stack holds an instance that is not a ChildConfig.
        val config = created.instance as MainComponent.ChildConfig

        // Queue, QueueDetail and Empty are not handled here and fall to the else branch.
        when (config) {
            is MainComponent.ChildConfig.Home -> {
                // Each branch has a distinct group key; reusing a key in two branches would let
                // the composer treat different screens as the same group.
                composer.b(171005445)
                HomeContent.Content(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Drive -> {
                composer.b(171007531)
                titleBar(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Albums -> {
                composer.b(171009837)
                AlbumsTab(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Folders -> {
                composer.b(171012239)
                FolderListScreen.Screen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Playlist -> {
                composer.b(171014771)
                PlaylistComposables.PlaylistListScreen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Cache -> {
                composer.b(171017404)
                CacheSettings.AdaptiveScreenContent(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Library -> {
                composer.b(171020237)
                LibraryScreens.renderMainScreen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            else -> {
                // The group is opened and closed before throwing so that the composer is not left
                // with an open group.
                composer.b(171022275)
                composer.i()
                throw IllegalStateException()
            }
        }
    }

    /**
     * Same mapping as renderChild but also renders Queue and QueueDetail; Empty and unknown
     * configs end in an exception.
     */
    private fun renderChildAlt(
        created: Child.Created<*, *>,
        composer: p,
        changed: Int,
    ) {
        val config = created.instance as MainComponent.ChildConfig

        when (config) {
            is MainComponent.ChildConfig.Home -> {
                composer.b(-464564960)
                HomeContent.Content(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Drive -> {
                composer.b(-464562874)
                titleBar(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Albums -> {
                composer.b(-464560568)
                AlbumsTab(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Folders -> {
                composer.b(-464558166)
                FolderListScreen.Screen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Playlist -> {
                composer.b(-464555634)
                PlaylistComposables.PlaylistListScreen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Library -> {
                composer.b(-464553080)
                LibraryScreens.renderMainScreen(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Queue -> {
                composer.b(-464547693)
                QueueScreen2.EmptyState(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.QueueDetail -> {
                composer.b(-464544875)
                QueueScreen.Toolbar(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Cache -> {
                composer.b(-464542025)
                CacheSettings.AdaptiveScreenContent(
                    component = config.component,
                    composer = composer,
                    changed = 0,
                )
                composer.i()
            }

            is MainComponent.ChildConfig.Empty -> {
                // This branch opens a group and throws without closing it, unlike the other
                // branches.
                composer.b(-464550570)
                val emptyConfig = config as MainComponent.ChildConfig.Empty
                throw NullPointerException()
            }

            else -> {
                // Any config outside the listed cases ends here after the group is balanced.
                composer.b(-464566315)
                composer.i()
                throw NoWhenBranchMatchedException()
            }
        }
    }
}

/*
 * Holds the main screen's tab navigation. A Decompose child stack is driven by a private
 * StackNavigation; its configurations are RouteConfig objects, and its children are ChildConfig
 * wrappers built by createChild. select turns a clicked HomeNavigationItem into a navigation on
 * that stack, and the frame reads stack to draw the active page and mark the selected tab. The
 * stack starts on the route of the first visible home category, or on Home when none is visible.
 * It saves no state because it has no serializer, and it leaves back presses alone.
 */
package com.norvitix.puremusic.media.compose.feature.main

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.navigate
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.setting.preferences2.HomeCategoriesSettings
import kotlinx.serialization.Serializable

/**
 * The main screen: the root's first child. Its tabs are one child stack; picking a tab brings that
 * tab's page to the front. [RootVisibility][com.norvitix.puremusic.media.util.RootVisibility] reads
 * its lifecycle (resumed while the main screen is the one shown).
 */
class MainComponent(
    context: ComponentContext,
    val root: DefaultRootComponent,
) : ComponentContext by context {

    /** The page a tab opens ([HomeNavigationItem.routeConfig]). */
    @Serializable
    sealed class RouteConfig {
        /**
         * Routes are data objects, so equality goes by type; the frame's selected-tab check
         * compares them with ==.
         */
        @Serializable
        data object Home : RouteConfig()

        @Serializable
        data object Drive : RouteConfig()

        @Serializable
        data object Albums : RouteConfig()

        @Serializable
        data object Folders : RouteConfig()

        @Serializable
        data object Playlist : RouteConfig()

        @Serializable
        data object Cache : RouteConfig()

        @Serializable
        data object Library : RouteConfig()

        @Serializable
        data object Queue : RouteConfig()

        @Serializable
        data object QueueDetail : RouteConfig()
    }

    /**
     * A tab's page with its component, drawn by [MainChildContent]. Until a tab's screen lands its
     * component is the page's own context (its screen is a temporary placeholder, see Pending*.kt).
     */
    sealed class ChildConfig {
        /**
         * Each wrapper holds the component that createChild built for its route.
         */
        class Home(val component: com.norvitix.puremusic.media.compose.feature.main.playback.SectionScope) : ChildConfig()
        class Drive(val component: ComponentContext) : ChildConfig()
        class Albums(val component: com.norvitix.puremusic.media.compose.feature.main.albums.DelegatingComponentContext) : ChildConfig()
        class Folders(val component: com.norvitix.puremusic.media.compose.feature.main.folders.FolderComponent) : ChildConfig()
        class Playlist(val component: ComponentContext) : ChildConfig()
        class Cache(val component: com.norvitix.puremusic.media.compose.feature.main.library.FolderListComponent) : ChildConfig()
        class Library(val component: com.norvitix.puremusic.media.compose.feature.main.library.DriveFoldersComponent) : ChildConfig()
        class Queue(val component: com.norvitix.puremusic.media.compose.feature.queue.QueueComponent) : ChildConfig()
        class QueueDetail(val component: com.norvitix.puremusic.media.compose.feature.queue.SongListComponent) : ChildConfig()
        /**
         * Empty carries no component, and createChild never returns it.
         */
        data object Empty : ChildConfig()
    }

    /**
     * Every tab switch goes through this navigation object, which the child stack below listens
     * to.
     */
    private val navigation = StackNavigation<RouteConfig>()

    /** The tab pages opened so far, the shown one on top. */
    val stack: Value<ChildStack<RouteConfig, ChildConfig>> = childStack(
        source = navigation,
        serializer = null,
        initialConfiguration = HomeCategoriesSettings.visibleCategories.value.firstOrNull()?.routeConfig ?: RouteConfig.Home,
        key = "MainStack",
        handleBackButton = false,
        childFactory = ::createChild,
    )

    /**
     * The child stack calls this once for each configuration it creates, passing a child context
     * whose lifecycle the stack owns; every page also gets the root. In the tabs list, the songs
     * tab routes to Drive, id 6 to Library and the genre tab to Cache.
     */
    private fun createChild(route: RouteConfig, context: ComponentContext): ChildConfig = when (route) {
        // Drive is the only page built in two steps: a MainChildContext wrapped in LibraryScreen.
        RouteConfig.Home -> ChildConfig.Home(com.norvitix.puremusic.media.compose.feature.main.playback.SectionScope(root, context))
        RouteConfig.Drive -> ChildConfig.Drive(com.norvitix.puremusic.media.compose.feature.main.drawer.LibraryScreen(com.norvitix.puremusic.media.compose.feature.main.drawer.MainChildContext(root, context)))
        RouteConfig.Albums -> ChildConfig.Albums(com.norvitix.puremusic.media.compose.feature.main.albums.DelegatingComponentContext(root, context))
        RouteConfig.Folders -> ChildConfig.Folders(com.norvitix.puremusic.media.compose.feature.main.folders.FolderComponent(root, context))
        RouteConfig.Playlist -> ChildConfig.Playlist(com.norvitix.puremusic.media.compose.feature.main.playlist2.PlaylistScreenHost(root, context))
        RouteConfig.Cache -> ChildConfig.Cache(com.norvitix.puremusic.media.compose.feature.main.library.FolderListComponent(root, context))
        RouteConfig.Library -> ChildConfig.Library(com.norvitix.puremusic.media.compose.feature.main.library.DriveFoldersComponent(root, context))
        RouteConfig.Queue -> ChildConfig.Queue(com.norvitix.puremusic.media.compose.feature.queue.QueueComponent(root, context))
        RouteConfig.QueueDetail -> ChildConfig.QueueDetail(com.norvitix.puremusic.media.compose.feature.queue.SongListComponent(root, context))
    }

    /** Shows the page of [item] (a tab click); an item without a page changes nothing. */
    @Suppress("UNCHECKED_CAST")
    fun select(item: HomeNavigationItem) {
        val route = item.routeConfig ?: return
        // The new stack is the list that ReplaceSameTypeItem builds from the current one; the
        // unchecked cast assumes that list holds RouteConfig values.
        navigation.navigate { ReplaceSameTypeItem(route).invoke(it) as List<RouteConfig> }
    }
}

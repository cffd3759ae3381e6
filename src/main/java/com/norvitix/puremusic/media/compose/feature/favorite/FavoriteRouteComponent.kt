/*
 * Loads the visible folders off the main thread and reduces them to one entry for the shared local
 * favorites plus one per online server. It then continues on the main thread with the Decompose
 * child stack. The stack starts on a placeholder; configurations name either the source list or
 * one source's song list by its id as a string, and createChild turns them into children.
 * folderList is plain shared state that the Folder child reads when it is created.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.stack.ChildStack
import com.arkivanov.decompose.router.stack.StackNavigation
import com.arkivanov.decompose.router.stack.childStack
import com.arkivanov.decompose.router.stack.push
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable

/**
 * The favorites page (the root's `openFavorites`): the favorite songs of one source, or, with
 * several sources, the list of them first. The library's local folders share one favorites list;
 * an online media server keeps its own (its stars).
 */
class FavoriteRouteComponent(
    val root: RootComponent,
    context: ComponentContext,
) : ComponentContext by context {

    @Serializable
    sealed class Configuration {
        /** Shown until the sources are known. */
        @Serializable
        data object Placeholder : Configuration()

        /** The sources to pick from ([folderList]). */
        @Serializable
        class Folder : Configuration()

        /** The favorite songs of the source whose id [path] holds. */
        @Serializable
        data class SongList(val path: String) : Configuration()
    }

    sealed class ChildConfig {
        data object PlaceholderChild : ChildConfig()
        class FoldersChild(val folders: List<com.norvitix.puremusic.db.model.Folder>) : ChildConfig()
        class FolderChild(val folder: FavoriteScreenComponent) : ChildConfig()
    }

    val navigation = StackNavigation<Configuration>()

    /** The sources the folder list shows. */
    var folderList: List<Folder> = emptyList()

    /**
     * serializer = null keeps the stack out of saved state, so it starts again from the
     * placeholder when recreated.
     */
    val stack: Value<ChildStack<Configuration, ChildConfig>> = childStack(
        source = navigation,
        serializer = null,
        initialConfiguration = Configuration.Placeholder,
        handleBackButton = true,
        childFactory = ::createChild,
    )

    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    init {
        scope.launch {
            // Hidden folders are left out of every list.
            val visible = DriveHolder.drive.getFolders().filter { !it.hidden }
            // Online servers keep their own favorites; the local folders share the library's.
            val servers = visible.filter { it.isOnline }
            val local = visible.filterNot { it.isOnline }
            // One local folder stands for all local ones: local [A, B] and servers [S] give [A,
            // S].
            val pathList = local.take(1) + servers
            // The remaining step runs on the main dispatcher with the three lists and this
            // component.
            withContext(Dispatchers.Main) {
                FavoriteNavigationCoroutineSuspend(servers, local, this@FavoriteRouteComponent, pathList).invoke(this)
            }
        }
    }

    /** Opens the favorite songs of [folder] (a row of the folder list). */
    fun openFolder(folder: Folder) {
        // The id travels as a string and createChild turns it back into a Long.
        navigation.push(Configuration.SongList(folder.id.toString()))
    }

    /**
     * folderList is read when a Folder child is created, so it must be set before that
     * configuration is pushed.
     */
    private fun createChild(configuration: Configuration, context: ComponentContext): ChildConfig = when (configuration) {
        Configuration.Placeholder -> ChildConfig.PlaceholderChild
        is Configuration.Folder -> ChildConfig.FoldersChild(folderList)
        is Configuration.SongList -> ChildConfig.FolderChild(FavoriteScreenComponent(configuration.path.toLong(), root, context))
    }
}

/*
 * Declares playlist-list callbacks for subclasses and owns a slot navigation that holds at most
 * one RootChild2 child, built from a Config. The companion helpers share one pattern: call
 * root.showLoading, run a MediaService or PlaylistComponent call on Dispatchers.Default, then pass
 * the result and root to a lambda on Dispatchers.Main. Callers supply the coroutine scope, so
 * cancelling it drops pending work before the main-thread step.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.ChildSlot
import com.arkivanov.decompose.router.slot.SlotNavigation
import com.arkivanov.decompose.router.slot.childSlot
import com.arkivanov.decompose.router.slot.dismiss
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.root.RootChild2
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistComponent

/**
 * Subclasses supply the state and handlers. Delegating to componentContext makes this component
 * its own ComponentContext, which the childSlot call below relies on.
 */
abstract class AbsPlaylistListComponent(componentContext: ComponentContext) : ComponentContext by componentContext {

    /** Whether the list's actions (play random, new playlist) show. */
    abstract val actionsVisible: MutableValue<Boolean>

    /** Loads the next page of playlists. */
    abstract fun refresh()

    abstract fun onPlaylistClick(playlist: PlaylistEntity)

    abstract fun onPlaylistMenu(playlist: PlaylistEntity)

    abstract fun onPlaylistDelete(playlist: PlaylistEntity)

    abstract fun onPlaylistRename(playlist: PlaylistEntity, newName: String)

    abstract fun onSortSelected(sortType: SortSpec.SortType)

    /** Loads the list again from its first page. */
    abstract fun close()

    /** Plays a random playlist of the list. */
    abstract fun clearSelection()

    /**
     * Public so the companion's dismissSlot can reach it; activating a Config through it makes
     * childSlot create a child.
     */
    val slotNavigation: SlotNavigation<Config> = SlotNavigation()

    /**
     * A null serializer means the slot's Config is not saved and restored with the component's
     * state. handleBackButton = true lets a back press dismiss the active child before other back
     * handling.
     */
    val childSlot: Value<ChildSlot<Config, RootChild2>> = childSlot(
        source = slotNavigation,
        serializer = null,
        handleBackButton = true,
        childFactory = { config, componentContext -> createChild(this, config, componentContext) },
    )

    /**
     * All three fields are nullable, and nulls pass unchanged into RootChild2.
     */
    @Serializable
    data class Config(val title: String?, val placeholder: String?, val forceFolderId: Long?)

    companion object {

        // Maps Config one-to-one onto RootChild2, with forceFolderId becoming folderId; onDismiss
        // closes this same slot.
        private fun createChild(
            component: AbsPlaylistListComponent,
            config: Config,
            componentContext: ComponentContext
        ) = RootChild2(
            title = config.title,
            placeholder = config.placeholder,
            folderId = config.forceFolderId,
            onDismiss = { dismissSlot(component) },
            onOk = { playlist -> ignorePlaylist(playlist) },
            componentContext = componentContext
        )

        // Empties the slot, which destroys the active RootChild2.
        private fun dismissSlot(component: AbsPlaylistListComponent) {
            component.slotNavigation.dismiss()
        }

        private fun ignorePlaylist(playlist: PlaylistEntity) {
        }

        fun fetchFolder(
            folderId: Long,
            name: String,
            root: RootComponent,
            scope: CoroutineScope,
            api: MediaService,
            onDone: () -> Unit = { },
        ) {
            // Loading shows at once on the calling thread, before the background call starts.
            root.showLoading()
            // The MediaService call runs off the main thread.
            scope.launch(Dispatchers.Default) {
                val songs = api.deletePlaylist(folderId, name)
                // The result lambda runs back on the main thread, so the UI is updated there.
                withContext(Dispatchers.Main) {
                    deletePlaylistLambda(songs, folderId, onDone, root)
                }
            }
        }

        fun renameFolder(
            folderId: Long,
            name: String,
            newName: String,
            root: RootComponent,
            scope: CoroutineScope,
            api: MediaService,
        ) {
            // Same flow as fetchFolder, with newName also passed to the service and the lambda.
            root.showLoading()
            scope.launch(Dispatchers.Default) {
                val songs = api.renamePlaylist(folderId, name, newName)
                withContext(Dispatchers.Main) {
                    renamePlaylistLambda(songs, folderId, newName, root)
                }
            }
        }

        fun loadPlaylistSongs(
            playlist: PlaylistEntity,
            root: RootComponent,
            scope: CoroutineScope,
            playlistComponent: PlaylistComponent,
        ) {
            root.showLoading()
            scope.launch(Dispatchers.Default) {
                // Up to 100 songs of the playlist, in the list's stored sort order (totalCount).
                val offset = playlistComponent.totalCount
                val songs = playlistComponent.updatePlaylist(playlist, null, 100, offset)
                withContext(Dispatchers.Main) {
                    enqueueSongsLambda(songs, root)
                }
            }
        }

        // The same request as loadPlaylistSongs, but the songs go to playSongsLambda instead of
        // enqueueSongsLambda.
        fun clearPlaylistSongs(
            playlist: PlaylistEntity,
            root: RootComponent,
            scope: CoroutineScope,
            playlistComponent: PlaylistComponent,
        ) {
            root.showLoading()
            scope.launch(Dispatchers.Default) {
                // As in loadPlaylistSongs: up to 100 songs in the stored sort order.
                val offset = playlistComponent.totalCount
                val songs = playlistComponent.updatePlaylist(playlist, null, 100, offset)
                withContext(Dispatchers.Main) {
                    playSongsLambda(songs, root)
                }
            }
        }
    }
}

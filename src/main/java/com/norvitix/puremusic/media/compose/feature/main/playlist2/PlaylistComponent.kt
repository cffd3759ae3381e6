/*
 * Connects a playlist list component to a PlaylistDetailComponent store, which is built from this
 * component's playlistId, type and root component and a coroutine scope tied to its lifecycle.
 * Lifecycle callbacks, the overridden list operations and the play, rename, delete and edit
 * actions each pass the call on to the store, or to helper functions that receive the store or its
 * driveApi together with the scope and root component. Items and item count are read from the
 * store's driveApi page state on every access. navigateToDetail sends a Config into the inherited
 * slot navigation.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.SlotNavigator
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistDetailComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.new_playlist_title as newPlaylistTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PlaylistComponent(
    private val playlistId: Long,
    private val type: Int,
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : AbsPlaylistListComponent(componentContext), EventListener {

    /**
     * Default dispatcher with a SupervisorJob, so a failing child coroutine does not cancel the
     * other coroutines launched in this scope.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    private var store = PlaylistDetailComponent(playlistId, type, rootComponent, scope)
    /**
     * Exposes the store's state2 itself, so the screen and the refresh guard below read the same
     * value.
     */
    val state = store.state2
    override val expanded: MutableValue<Boolean> = MutableValue(true)

    init {
        // Subscribed in init; each of the three lifecycle callbacks makes exactly one store call.
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                store.loadMore()
            }

            override fun onDestroy() {
                store.refresh()
            }

            override fun onResume() {
                store.retry()
            }
        })
    }

    override fun onEvent(key: String, value: Any?) {
    }

    override fun refresh() {
        // Returns early while the state reports a refresh in progress, so a repeated call during
        // that time does nothing.
        if (state.value.isRefreshing) return
        store.deletePlaylist()
    }

    override val items: List<Any>
        get() = store.driveApi.pageState().items()
    override val itemCount: Int
        get() = store.driveApi.pageState().itemCount()

    override fun applySort(sortType: SortSpec.SortType) {
        store.setSortOrder(sortType)
    }

    override fun loadNextPage() {
        store.reload()
    }

    override fun onClose() {
        store.clearError()
    }

    fun navigateToDetail() {
        val navigator = slotNavigation as SlotNavigator<Config>
        // The config holds the resolved new-playlist title, a null second argument and this
        // playlistId.
        val config = Config(
            resolveString(Res.string.newPlaylistTitle),
            null,
            playlistId
        )
        // The transformer always returns the same config, and the completion callback ignores both
        // of its arguments.
        navigator.navigate({ config }, { _, _ -> })
    }

    override fun onPlaylistPlay(entity: PlaylistEntity) {
        // Play, rename, delete and edit all share this component's scope, so their coroutines
        // follow its lifecycle.
        playPlaylist(entity.id, entity.name, rootComponent, scope, store.driveApi)
    }

    override fun onPlaylistRename(
        entity: PlaylistEntity,
        name: String,
    ) {
        showRenameDialog(entity.id, entity.name, name, rootComponent, scope, store.driveApi)
    }

    override fun onPlaylistDelete(entity: PlaylistEntity) {
        showDeleteDialog(entity, rootComponent, scope, store)
    }

    override fun onPlaylistEdit(entity: PlaylistEntity) {
        showEditDialog(entity, rootComponent, scope, store)
    }
}

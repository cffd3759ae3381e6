/*
 * Hosts a folder-scoped list of playlists whose data comes from one current content component: a
 * per-folder detail view, or the general playlist list. onCreate starts the first folder load and
 * registers for four folder events, each of which reloads the folders. onDestroy unregisters those
 * events and cancels the state subscriptions. switchFolder replaces the content and re-subscribes
 * uiState to the new content's state. Menu picks and dialog input become calls on that content or
 * on the root component, and most actions do nothing until a content has been chosen.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.drive.OnIndexChangedListener
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistComponent
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistComponent2
import com.norvitix.puremusic.media.compose.feature.main.playlist.actions2.PlaylistDetailComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import com.norvitix.puremusic.media.compose.drive.InputSubmitListener
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.arkivanov.decompose.router.slot.activate
import com.norvitix.puremusic.resources.strings.action_play
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import com.norvitix.puremusic.resources.strings.action_rename
import com.norvitix.puremusic.resources.strings.action_delete
import com.norvitix.puremusic.resources.strings.renamePlaylistTitle
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.back_up as backup
import com.norvitix.puremusic.resources.strings.new_playlist_title
import com.norvitix.puremusic.resources.strings.restore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderListComponent(
    val rootComponent: RootComponent,
    private val componentContext: ComponentContext
) : AbsPlaylistListComponent(componentContext), Clearable, EventListener {

    val folders = MutableValue<List<Folder>>(emptyList())
    /**
     * Mirrors the current content's state: switchFolder seeds it with that content's current value
     * and then keeps it updated through a subscription.
     */
    val uiState = MutableValue(PlaylistComponent.ViewData())
    /**
     * Scope handed to each content component and to the playlist helpers; SupervisorJob keeps one
     * failed child coroutine from cancelling its siblings.
     */
    private val scope = this.createScope(Dispatchers.Default + SupervisorJob())
    /**
     * Null until switchFolder first runs; the actions that use it check for null first.
     */
    private var content: PlaylistComponent? = null
    /**
     * Cancellation handles for the subscription to the current content's state, so an old content
     * can be detached before a new one is attached.
     */
    private val subscriptions = mutableListOf<Cancellation>()
    /**
     * Set through setOnBackCallback and invoked by clear; while it is null, clear does nothing.
     */
    private var onBackCallback: (() -> Unit)? = null

    override val actionsVisible = MutableValue(false)

    init {
        componentContext.lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onStart() {

                }

                override fun onResume() {
                    // Only retries when a content already exists; switchFolder covers contents
                    // created after the component has resumed.
                    content?.retry()
                }

                override fun onPause() {

                }

                override fun onStop() {

                }

                override fun onDestroy() {
                    // Cancels the state subscriptions and removes the same four keys added in
                    // onCreate, so the bus no longer calls a destroyed component.
                    subscriptions.forEach { it.cancel() }
                    EventBus.removeListener("EVENT_FOLDER_ADD", this@FolderListComponent)
                    EventBus.removeListener("EVENT_FOLDER_DELETE", this@FolderListComponent)
                    EventBus.removeListener("EVENT_FOLDER_HIDE", this@FolderListComponent)
                    EventBus.removeListener("EVENT_FOLDER_SHOW", this@FolderListComponent)
                    content?.loadMore()
                }

                override fun onCreate() {
                    // The load runs asynchronously and starts before the listeners are registered;
                    // an event arriving during that load starts a second, independent load.
                    loadFolders()
                    EventBus.addListener("EVENT_FOLDER_ADD", this@FolderListComponent)
                    EventBus.addListener("EVENT_FOLDER_DELETE", this@FolderListComponent)
                    EventBus.addListener("EVENT_FOLDER_HIDE", this@FolderListComponent)
                    EventBus.addListener("EVENT_FOLDER_SHOW", this@FolderListComponent)
                    content?.refresh()
                }

            }
        )
    }

    val fabVisible = MutableValue(false)

    // Replaces the current content component and mirrors its state into this component.
    fun switchFolder(useFolder: Boolean, folder: Folder?) {
        content?.loadMore()
        // Cancelling and clearing before the new subscription means uiState follows only one
        // content at a time and an old content cannot overwrite it.
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()
        // A detail view needs both the flag and a folder, so switchFolder(true, null) and
        // switchFolder(false, someFolder) both build the general list.
        val vc = if (folder != null && useFolder) {
            PlaylistDetailComponent(folder.id, folder.type, rootComponent, scope)
        } else {
            PlaylistComponent2(rootComponent, scope, componentContext)
        }
        content = vc
        // Seeds uiState synchronously, so the screen shows the new content's current state before
        // any subscription callback arrives.
        uiState.value = vc.state.value
        subscriptions.add(vc.state.subscribe {
            updateUiState(it)
        })
        // Both flags are read once here and are not updated later by this component.
        actionsVisible.value = vc.isRefreshing
        fabVisible.value = vc.hasMore
        vc.refresh()
        // If the lifecycle is already RESUMED, onResume will not fire again for this content, so
        // retry is called directly to match that path.
        if (componentContext.lifecycle.state == Lifecycle.State.RESUMED) {
            vc.retry()
        }
    }

    private fun updateUiState(state: PlaylistComponent.ViewData) {
        uiState.value = state
    }

    private fun loadFolders() {
        // Folders are fetched off the main thread and hidden ones are dropped; the selection then
        // runs on Main because it changes what the screen shows.
        scope.launch(Dispatchers.Default) {
            val drive = MediaComponents.drive.getFolders()
            val showFolders = drive.filter { !it.hidden }
            withContext(Dispatchers.Main) {
                // One folder: its own playlists (a server's, or the library's); several: the
                // library's, with the server drives to pick from; none: the library's.
                folderSelectionLambda(showFolders, this@FolderListComponent)
            }
        }
    }

    override fun onEvent(key: String, value: Any?) {
        // All four folder keys lead to the same reload; any other key is ignored.
        when (key) {
            "EVENT_FOLDER_HIDE", "EVENT_FOLDER_SHOW", "EVENT_FOLDER_ADD", "EVENT_FOLDER_DELETE" -> {
                loadFolders()
            }
        }

    }

    override fun refresh() {
        // Returns early while uiState reports that a refresh is in progress.
        if (uiState.value.isRefreshing) return
        content?.deletePlaylist()
    }

    /** The sort types of the playlists shown. */
    fun getItems(): List<SortSpec.SortType> {
        return content?.playlists ?: emptyList()
    }

    /**
     * Returns zero when no content is set.
     */
    fun getItemCount(): Int {
        return content?.totalCount ?: 0
    }

    override fun onSortSelected(sortType: SortSpec.SortType) {
        content?.setSortOrder(sortType)
    }

    fun fabClick() {
        // The general list opens the creation slot with no parent id, while a detail view passes
        // its playlistId; with no content, neither branch runs.
        if (content is PlaylistComponent2) {
            val config = Config(getString(Res.string.new_playlist_title), null, null)
            slotNavigation.activate(config)
        } else {
            if (content is PlaylistDetailComponent) {
                val config = Config(getString(Res.string.new_playlist_title), null, (content as PlaylistDetailComponent).playlistId)
                slotNavigation.activate(config)
            }
        }
    }

    override fun onPlaylistDelete(entity: PlaylistEntity) {
        // The null check guards the content!! below; the current content's driveApi is passed on,
        // with close as the completion callback.
        if (content == null) return
        fetchFolder(
            entity.playListId,
            entity.extendId,
            rootComponent,
            scope,
            content!!.driveApi
        ) { close() }
    }

    override fun onPlaylistRename(entity: PlaylistEntity, newName: String) {
        // Uses the same guard; newName arrives already checked as non-blank by showRenameDialog.
        if (content == null) return
        renameFolder(
            entity.playListId,
            entity.extendId,
            newName,
            rootComponent,
            scope,
            content!!.driveApi
        )
    }

    fun onPlaylistEnqueue(entity: PlaylistEntity) {
        if (content == null) return
        loadPlaylistSongs(entity, rootComponent, scope, content!!)
    }

    fun onPlaylistPlay(entity: PlaylistEntity) {
        if (content == null) return
        clearPlaylistSongs(entity, rootComponent, scope, content!!)
    }

    /** Opens the playlist's page. */
    override fun onPlaylistClick(playlist: PlaylistEntity) {
        // Works without a content, since it only forwards the entity's ids and name to the root.
        rootComponent.openPlaylist(playlist.sourceId, playlist.playListId, playlist.playlistName, playlist.extendId)
    }

    /** The playlist's menu: play, add to the queue, rename, delete. */
    override fun onPlaylistMenu(playlist: PlaylistEntity) {
        rootComponent.showSheetBottomItemDialog(
            listOf(
                getString(Res.string.action_play),
                getString(Res.string.action_add_to_playing_queue),
                getString(Res.string.action_rename),
                getString(Res.string.action_delete)
            ),
            object : OnIndexChangedListener {
                override fun onIndexChanged(newIndex: Int) {
                    // The indexes follow the order of the four labels above, and any other index
                    // is ignored; index 2 asks for a name first instead of renaming at once.
                    when (newIndex) {
                        0 -> onPlaylistPlay(playlist)
                        1 -> onPlaylistEnqueue(playlist)
                        2 -> showRenameDialog(playlist)
                        3 -> onPlaylistDelete(playlist)
                    }
                }
            }
        )
    }

    private fun showRenameDialog(playlist: PlaylistEntity) {
        rootComponent.showInputDialog(getString(Res.string.renamePlaylistTitle), playlist.playlistName, object : InputSubmitListener {
            override fun onSubmit(component: DefaultRootComponent.AuthSession, input: String) {
                // A blank name is not taken; the dialog stays open.
                if (input.isNotBlank()) {
                    // The dialog is dismissed by the session id it hands back, and only then is
                    // the rename started.
                    rootComponent.dismissDialog(component.id)
                    onPlaylistRename(playlist, input)
                }
            }
        })
    }

    override fun close() {
        content?.clearError()
    }

    override fun clearSelection() {
        content?.reload()
    }

    override fun clear() {
        // Delegates the back action to the callback set from outside.
        onBackCallback?.invoke()
    }

    fun setOnBackCallback(callback: (() -> Unit)?) {
        onBackCallback = callback
    }

    fun showOptionsMenu() {
        rootComponent.showSheetBottomItemDialog(
            arrayListOf(
                getString(Res.string.backup),
                getString(Res.string.restore)
            ),

            object : OnIndexChangedListener {
                override fun onIndexChanged(index: Int) {
                    // Index 0 is backup and index 1 is restore, matching the label order; the safe
                    // cast means both do nothing when a detail view is the content.
                    when(index) {
                        0 -> {
                            (content as? PlaylistComponent2)?.syncPlaylists()
                        }
                        1 -> {
                            (content as? PlaylistComponent2)?.resumeSync()
                        }
                    }
                }
            }
        )
    }

}

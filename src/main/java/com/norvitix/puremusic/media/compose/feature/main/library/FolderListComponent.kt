/*
 * Keeps the folder list in sync with the drive and hosts the active folder-content loader. On
 * create it listens for four folder events through EventBus. Creation and each of those events
 * reload the non-hidden folders on a background dispatcher, then hand them to
 * FolderSelectionUpdater on Main. selectFolder swaps the active loader, choosing GenreViewModel or
 * RemoteGenreStore, and mirrors that loader's state into state through a single subscription.
 * loadMore and reload forward to the active loader, and onDestroy cancels the subscription and
 * removes the listeners.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.main.genre.FolderListState
import com.norvitix.puremusic.media.compose.feature.main.genre.GenreViewModel
import com.norvitix.puremusic.media.compose.feature.main.genre.RemoteGenreStore
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderListComponent(
    val model: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext, PlaybackLifecycle, Clearable, EventListener {

    /**
     * The SupervisorJob keeps one failed load from cancelling the other coroutines in this scope.
     */
    private val scope =
        LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())
    /**
     * Holds the subscription to the active loader's state; selectFolder and onDestroy cancel and
     * empty it, so at most one stays live.
     */
    private val subscriptions = mutableListOf<Cancellation>()
    val state = MutableValue<FolderListState.Loaded>(FolderListState.Loaded(false, emptyList()))
    val loading = MutableValue(false)
    val folders: MutableValue<List<Any>> = MutableValue(emptyList())

    /**
     * Stays null until selectFolder runs, so loadMore, reload and the onCreate retry do nothing
     * before then.
     */
    private var currentFolder: FolderListState? = null
    private var backCallback: (() -> Unit)? = null

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                currentFolder?.retry()
                loadFoldersOnCreate()
                // Each event name is registered separately, and onDestroy removes the same four
                // names.
                EventBus.addListener("EVENT_FOLDER_ADD", this@FolderListComponent)
                EventBus.addListener("EVENT_FOLDER_DELETE", this@FolderListComponent)
                EventBus.addListener("EVENT_FOLDER_HIDE", this@FolderListComponent)
                EventBus.addListener("EVENT_FOLDER_SHOW", this@FolderListComponent)
            }

            override fun onDestroy() {
                subscriptions.forEach { it.cancel() }
                subscriptions.clear()
                resetFolder()
                EventBus.removeListener("EVENT_FOLDER_ADD", this@FolderListComponent)
                EventBus.removeListener("EVENT_FOLDER_DELETE", this@FolderListComponent)
                EventBus.removeListener("EVENT_FOLDER_HIDE", this@FolderListComponent)
                EventBus.removeListener("EVENT_FOLDER_SHOW", this@FolderListComponent)
            }

        })
    }

    fun setBackCallback(callback: (() -> Unit)?) {
        backCallback = callback
    }

    override fun loadMore() {
        currentFolder?.loadMore()
    }

    override fun reload() {
        currentFolder?.refresh()
    }

    /**
     * Any of the four folder events triggers a full reload; other event names and the data
     * argument are ignored.
     */
    override fun onEvent(event: String, data: Any?) {
        when (event) {
            "EVENT_FOLDER_HIDE", "EVENT_FOLDER_SHOW",
            "EVENT_FOLDER_ADD", "EVENT_FOLDER_DELETE" -> loadFolders()

        }
    }

    /**
     * Clearing only runs the callback given to setBackCallback, and does nothing while that is
     * null.
     */
    override fun clear() {
        backCallback?.invoke()
    }

    private fun getFolderComponent(): FolderListState? = currentFolder

    private fun loadFolders() {
        // The drive read and the filter run on Default; only the handoff to FolderSelectionUpdater
        // moves to Main.
        scope.launch(Dispatchers.Default) {
            DriveHolder.drive.getFolders()
                .filter {
                    // Hidden folders are dropped, so a folder hidden through EVENT_FOLDER_HIDE is
                    // missing from the next load.
                    !it.isHide
                }
                .let { folders ->
                    withContext(Dispatchers.Main) {
                        FolderSelectionUpdater(
                            folders = folders,
                            store = this@FolderListComponent
                        ).update()
                    }
                }
        }
    }

    private fun loadFoldersOnCreate() {
        loadFolders()
    }

    private fun resetFolder() {
    }

    private fun updateState(newState: FolderListState.Loaded) {
        state.value = newState
    }

    internal fun selectFolder(isGenre: Boolean, folder: Folder?) {
        getFolderComponent()?.also { folderComponent ->

        }

        // The previous loader's subscription is cancelled first, so that loader's later updates
        // cannot overwrite state once a new one is active.
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()

        // A genre loader needs both isGenre true and a non-null folder; isGenre true with a null
        // folder still falls back to RemoteGenreStore.
        val folderComponent = if (folder != null && isGenre) {
            GenreViewModel(folder.id, scope)
        } else {
            RemoteGenreStore(scope)
        }
        currentFolder = folderComponent
        state.value = folderComponent.getState().value
        subscriptions.add(folderComponent.getState().subscribe {
            updateState(it)
        })
        // loading takes the new loader's hasMore at selection time, and nothing here updates it
        // afterwards.
        loading.value = folderComponent.hasMore()
        // retry runs only after the subscription is in place, so the loader's results reach state.
        folderComponent.retry()
    }
}

/*
 * Loads the library's music folders from DriveHolder.drive on a background scope and drops hidden
 * ones. It splits the rest into local folders, published in folders, and drive cards, published in
 * state, writing both on the main thread. The lifecycle orders the work: on create it loads once
 * and subscribes to four folder events, each of which reloads; on destroy it unsubscribes.
 * Extension members let screens call refresh and loadFolders on any PlaybackLifecycle, adapt
 * DriveListComponent to the same names, and turn a store's UiState into a LoadState.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.api.DriveModel
import com.norvitix.puremusic.media.compose.common.LoadState
import com.norvitix.puremusic.media.compose.feature.main.library.model.FolderListStore.FolderListState
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderTypes
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The folder headers and drive cards page (LibraryScreens' `FolderListComponent`; the genres tab's
 * component of that name is another class): the visible local music folders as headers, every other
 * visible music folder as a drive card. Folder events reload it.
 */
class DriveFoldersComponent(
    val root: RootComponent,
    componentContext: ComponentContext,
) : ComponentContext by componentContext, PlaybackLifecycle, EventListener {

    /**
     * Runs on Dispatchers.Default; with a SupervisorJob, one child that fails does not cancel the
     * scope's other children.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val state = MutableValue(FolderListState())
    val folders = MutableValue<List<Folder>>(emptyList())
    val refreshEnabled = MutableValue(true)
    var scrollToTopAction: (() -> Unit)? = null

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                load()
                // Subscribes after the first load starts; from then on, any of the EVENTS keys
                // triggers a full reload through onEvent.
                EVENTS.forEach { EventBus.addListener(it, this@DriveFoldersComponent) }
            }

            override fun onDestroy() {
                // Removes the listener under exactly the keys it was added with.
                EVENTS.forEach { EventBus.removeListener(it, this@DriveFoldersComponent) }
            }
        })
    }

    fun refresh() {
        // isRefreshing stays true until the load finishes: success replaces the whole state with
        // false, and failure copies false in.
        state.value = state.value.copy(isRefreshing = true)
        load()
    }

    /** The whole list comes in one load: the end of the grid asks again only after a failure. */
    fun loadFolders() {
        // Idle or Loading does nothing, so reaching the end of a fully loaded grid does not fetch
        // the list again.
        if (state.value.loadState is LoadState.Error) load()
    }

    override fun reload() = refresh()

    override fun loadMore() = loadFolders()

    /**
     * The key and value are ignored: every event reloads the whole list.
     */
    override fun onEvent(key: String, value: Any?) = load()

    private fun load() {
        // Set on the calling thread before the coroutine starts. If two loads overlap, whichever
        // finishes last writes the final state.
        state.value = state.value.copy(loadState = LoadState.Loading)
        scope.launch {
            // Hidden folders are dropped before the split, so they show up neither as headers nor
            // as drive cards.
            val result = runCatching { DriveHolder.drive.getFolders().filterNot { it.isHide } }
            // Every MutableValue write happens on Main, both on success and on failure.
            withContext(Dispatchers.Main) {
                result.onSuccess { list ->
                    val (local, drives) = list.partition { FolderTypes.isTypeOne(it) || FolderTypes.isTypeFourteen(it) }
                    // Example: folders A (type one), B (hidden) and C (another type) give folders
                    // = [A] and drives = [C]; B never reaches the split.
                    folders.value = local
                    // A fresh state, so isRefreshing returns to false and loadState to Idle. Each
                    // card wraps its folder with the folder's type and the path "/".
                    state.value = FolderListState(false, drives.map { DriveModel.GenreWrapper(it.type, it, "/") }, LoadState.Idle)
                }.onFailure {
                    // On failure, folders and drives keep their last values and only the flags
                    // change, so the old list stays on screen alongside the error.
                    state.value = state.value.copy(isRefreshing = false, loadState = LoadState.Error(it))
                }
            }
        }
    }

    private companion object {
        /**
         * The same four keys are used to add and to remove the listener.
         */
        val EVENTS = listOf("EVENT_FOLDER_ADD", "EVENT_FOLDER_DELETE", "EVENT_FOLDER_HIDE", "EVENT_FOLDER_SHOW")
    }
}

/** The folders page's component type: [refresh] is [PlaybackLifecycle.reload], [loadFolders] its next page. */
typealias LibraryListComponent = PlaybackLifecycle

/**
 * Member functions win over extensions, so on a DriveFoldersComponent reference its own refresh
 * and loadFolders run. Through a PlaybackLifecycle reference, these reach them via reload and
 * loadMore.
 */
fun PlaybackLifecycle.refresh() = reload()
fun PlaybackLifecycle.loadFolders() = loadMore()

/** A drive's page (DriveScreen) over [DriveListComponent]: its folders as headers, its store's load state. */
val DriveListComponent.root get() = rootComponent
val DriveListComponent.refreshEnabled get() = loading
val DriveListComponent.folders get() = selectedFolders

/** The page load state of a store's [UiState]. */
fun UiState.toLoadState(): LoadState = when (this) {
    is UiState.Failure -> LoadState.Error(throwable)
    is UiState.Idle -> if (isLoading) LoadState.Loading else LoadState.Idle
    // Initial counts as loading, so a store that has not started yet shows the loading state
    // rather than an empty page. Likewise, an Idle with isLoading set maps to Loading.
    UiState.Initial -> LoadState.Loading
}

/** The folders page's drive action (its top bar icon): the music folders' settings. */
fun RootComponent.onTitleAction() = openDriveList()

/** Opens a drive card's drive: the root opens a drive by its type and account. */
fun RootComponent.openDrive(driveType: Int, accountId: Long, rootPath: String, name: String) = openDrive(driveType, accountId)

/** The entry the main screen's tab host calls (MainChildContent). */
object LibraryScreens {
    // The main tab host draws FolderScreen for this component.
    @Composable
    fun renderMainScreen(component: DriveFoldersComponent) = FolderScreen(component)
}

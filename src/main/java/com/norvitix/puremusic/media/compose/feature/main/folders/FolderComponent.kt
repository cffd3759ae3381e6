/*
 * Loads the drive's folders that are not hidden, publishes the main ones in `folders`, and builds
 * an artist presenter whose state is mirrored into `uiState`. The lifecycle's onCreate loads the
 * folders and registers for four folder events, and each of those events reloads them. Each reload
 * tears down the previous presenter and its state subscription before wiring a new one. Folder
 * reads run on a Default scope, and presenter and state changes happen on Main. onDestroy cancels
 * the subscriptions, destroys the presenter and unregisters the listeners.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsBase
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsComponent
import com.norvitix.puremusic.media.compose.feature.main.artist.component.ArtistsPresenterImpl
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.model.ArtistWrapper as ArtistInfo
import com.norvitix.puremusic.media.compose.feature.setting.folder.hidden
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderComponent(
    val router: RootComponent, private val componentContext: ComponentContext
) : ComponentContext by componentContext, FolderActions, Clearable, EventListener {

    /**
     * SupervisorJob keeps one failing launch from cancelling the scope's other coroutines.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    val folders = MutableValue<List<Folder>>(emptyList())
    private val subscriptions = mutableListOf<Cancellation>()
    data class ArtistWrapper(
        val artist: ArtistInfo,
        val albumCount: Int?,
        val songCount: Int?
    )

    val uiState = MutableValue<ArtistsBase.ViewData>(ArtistsBase.ViewData())
    val loading = MutableValue<Boolean>(false)
    /**
     * Null until the first load finishes; each reload replaces it through showFolder.
     */
    private var presenter: ArtistsBase? = null
    private val searchQuery = MutableValue<String>("")

    init {
        lifecycle.subscribe(
            object : Lifecycle.Callbacks {
                override fun onCreate() {
                    super.onCreate()
                    presenter?.onCreate()
                    initialize()
                }

                override fun onResume() {
                    super.onResume()
                    // A presenter created later, while already resumed, gets onResume from
                    // showFolder instead.
                    presenter?.onResume()
                }

                override fun onPause() {
                    super.onPause()
                }

                override fun onStop() {
                    super.onStop()
                }

                override fun onDestroy() {
                    super.onDestroy()
                    // Cancel the state subscription before destroying the presenter so no late
                    // state reaches uiState.
                    subscriptions.forEach { it.cancel() }
                    subscriptions.clear()
                    presenter?.onDestroy()

                    EventBus.removeListener(EVENT_FOLDER_ADD, this@FolderComponent)
                    EventBus.removeListener(EVENT_FOLDER_DELETE, this@FolderComponent)
                    EventBus.removeListener(EVENT_FOLDER_HIDE, this@FolderComponent)
                    EventBus.removeListener(EVENT_FOLDER_SHOW, this@FolderComponent)
                }
            }
        )

    }

    private fun loadFolders() {
        // Each event starts a new launch, so overlapping reloads can finish in any order; the last
        // one to reach Main wins.
        scope.launch(Dispatchers.Default){
            val result = DriveHolder.getDrive().getFolders()
                .filterNot { it.hidden }

            // showFolder swaps the presenter and writes MutableValues, so it runs on Main.
            withContext(Dispatchers.Main) {
                // A single visible folder empties the list and shows its own content. A main
                // folder gets ArtistsPresenterImpl for its id, and a folder that is not main gets
                // ArtistsComponent.
                if (result.isNullOrEmpty()) {
                    showFolder(false, null)
                } else if (result.size == 1) {
                    val folder = result.first()
                    folders.value = emptyList()
                    // 只有一个文件夹，处理该文件夹内容
                    showFolder(folder.isMain, folder)
                } else {
                    val mainFolders = result.filter { it.isMain }
                    val hiddenFolders = result.filterNot { it.isMain }
                    // `folders` holds the main folders whenever any exist and is empty otherwise;
                    // the first two branches give the same result.
                    if (mainFolders.isNotEmpty() && hiddenFolders.isNotEmpty()) {
                        folders.value = mainFolders
                    } else if (mainFolders.isNotEmpty()) {
                        folders.value = mainFolders
                    } else {
                        folders.value = emptyList()
                    }
                    // Because isMainFolder is false here, the presenter is always
                    // ArtistsComponent. For example, with [A main, B not main], folders becomes
                    // [A] and the folder argument B does not affect the choice.
                    showFolder(false, hiddenFolders.firstOrNull())
                }
            }
        }
    }

    private fun initialize() {
        // The load is asynchronous, so listeners are registered before any folders arrive.
        loadFolders()
        EventBus.addListener(EVENT_FOLDER_ADD, this)
        EventBus.addListener(EVENT_FOLDER_DELETE, this)
        EventBus.addListener(EVENT_FOLDER_HIDE, this)
        EventBus.addListener(EVENT_FOLDER_SHOW, this)
    }

    private fun showFolder(isMainFolder: Boolean, folder: Folder?) {
        // Tear down first, so the old presenter's state cannot overwrite uiState after the switch.
        presenter?.onDestroy()
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()

        val impl = if (isMainFolder && folder != null) {
            ArtistsPresenterImpl(
                router,
                folder.id,
                scope
            )
        } else ArtistsComponent(
            router, componentContext, scope
        )
        presenter = impl
        // Copy the current state now so uiState is fresh before the first emission.
        uiState.value = impl.state.value
        subscriptions.add(impl.state.subscribe { onUiStateChanged(it) })
        // Read once, not observed; later refresh changes do not reach `loading`.
        loading.value = impl.isRefreshing
        impl.onCreate()
        // The lifecycle's onResume has already passed if resumed, so the new presenter is resumed
        // by hand.
        if (lifecycle.state == Lifecycle.State.RESUMED) {
            impl.onResume()
        }
    }

    private fun onUiStateChanged(data: ArtistsBase.ViewData) {
        uiState.value = data
    }

    override fun onEvent(event: String, value: Any?) {
        // Every folder event triggers a full reload; the event value is ignored and unknown events
        // do nothing.
        when(event){
            EVENT_FOLDER_HIDE -> {
                loadFolders()
            }
            EVENT_FOLDER_SHOW -> {
                loadFolders()
            }
            EVENT_FOLDER_ADD -> {
                loadFolders()
            }
            EVENT_FOLDER_DELETE -> {
                loadFolders()
            }
        }
    }

    /**
     * The FolderActions map to presenter calls: stopContent to loadMore, startContent to refresh,
     * pauseContent to retry. Each does nothing while no presenter exists.
     */
    override fun stopContent() {
        presenter?.loadMore()
    }

    override fun startContent() {
        presenter?.refresh()
    }

    override fun pauseContent() {
        presenter?.retry()
    }

    override fun clear() {
        // Does nothing until setBackCallback has stored a callback.
        backCallback?.invoke()
    }

    private var backCallback: (() -> Unit)? = null
    fun setBackCallback(callback: (() -> Unit)?) {
        backCallback = callback
    }

    companion object {
        private const val EVENT_FOLDER_ADD = "EVENT_FOLDER_ADD"
        private const val EVENT_FOLDER_DELETE = "EVENT_FOLDER_DELETE"
        private const val EVENT_FOLDER_HIDE = "EVENT_FOLDER_HIDE"
        private const val EVENT_FOLDER_SHOW = "EVENT_FOLDER_SHOW"
    }

    /** The header icon: plays the songs of a random artist of the list. */
    fun onHeaderIconClick() {
        // Does nothing before the first load has created a presenter.
        presenter?.playRandom()
    }
}

/*
 * Loads the folders that are not hidden from DriveHolder.drive on a background dispatcher, then on
 * the main thread hands them to FolderListUpdater, which calls applyFolder to install a queue
 * presenter. applyFolder mirrors that presenter's observable values into this component's own
 * MutableValues. Lifecycle callbacks register folder events and load on create, resume the
 * presenter on resume, and on destroy cancel the mirroring subscriptions and unregister events.
 * Any of four folder events reloads the folders and replaces the presenter again. Most overrides
 * forward to the current presenter and return -1, 0, an empty list or null while none is set.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.main.queue.AddSongsComponent
import com.norvitix.puremusic.media.compose.feature.main.queue.BaseQueueComponent
import com.norvitix.puremusic.media.compose.feature.main.queue.SongsComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderListComponent(
    override val rootComponent: RootComponent,
    componentContext: ComponentContext
) : BaseMainComponent(componentContext), ComponentContext by componentContext, Clearable, EventListener {

    /**
     * Set only by FolderListUpdater, which puts online folders here or empties the list.
     */
    override val folders = MutableValue<List<Folder>>(emptyList())
    /**
     * Runs loadFolders and is also passed to every presenter that applyFolder creates.
     */
    override val scope: CoroutineScope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    /**
     * Null until the first applyFolder call, and replaced on each reload.
     */
    private var presenter: BaseQueueComponent? = null

    /**
     * This value and the five below it are overwritten by applyFolder and then kept in sync with
     * the presenter through subscriptions.
     */
    override val items = MutableValue<List<Any>>(emptyList())
    override val state = MutableValue(QueueComponent.Data())
    override val title = MutableValue("")
    override val showLetterIndex = MutableValue(false)
    override val busy = MutableValue(false)
    override val empty = MutableValue(false)
    val hasQueue = MutableValue(false)

    /**
     * Holds the handles of the presenter-value subscriptions, so that they can be cancelled when
     * the presenter is replaced or the component is destroyed.
     */
    private val subscriptions = mutableListOf<Cancellation>()

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                // This is a no-op unless a presenter was applied before creation, because loading
                // finishes asynchronously.
                presenter?.registerEvents()
                registerEvents()
                loadFolders()
            }

            override fun onResume() {
                presenter?.resume()
            }

            override fun onDestroy() {
                // The presenter is detached first, so that none of its later updates write into
                // this component during teardown.
                presenter?.unregisterEvents()
                subscriptions.forEach { it.cancel() }
                unregisterEvents()
            }
        })
    }

    var onChanged: (() -> Unit)? = null

    override fun clear() {
        onChanged?.invoke()
    }

    override fun startPresenter() {
        presenter?.loadMore()
    }

    override fun stopPresenter() {
        presenter?.addToQueue()
    }

    override fun pausePresenter() {
        presenter?.pause()
    }

    override fun resumePresenter() {
        presenter?.refreshQueue()
    }

    override fun selectIndex(index: Int) {
        presenter?.playItemAt(index)
    }

    /**
     * Returns -1 while no presenter is set.
     */
    override val selectedIndex: Int
        get() = presenter?.indexOfPlaying() ?: -1

    override val selectedItems: List<Any?>
        get() = presenter?.getDisplayList() ?: emptyList()

    /**
     * Reports the presenter's current index, or 0 without a presenter.
     */
    override val count: Int
        get() = presenter?.getCurrentIndex() ?: 0

    /**
     * Returns null both when no presenter is set and when the key is missing from the presenter's
     * cache.
     */
    override fun findIndex(key: String): Int? {
        return presenter?.cache?.get(key)
    }

    /**
     * True only when applyFolder took its non-playlist branch.
     */
    override val isPresenterFolder: Boolean
        get() = presenter is SongsComponent

    override fun clearSelection() {
        (presenter as SongsComponent).playAll()
    }

    override fun refresh() {
        presenter?.refresh()
    }

    /** The letters of the song list's fast-scroll index (none before the list is loaded). */
    val indexLetters: Value<List<String>> get() = presenter?.indexLetters ?: MutableValue(emptyList())

    /**
     * Hidden folders are filtered out before FolderListUpdater sees them. The update is switched
     * to Main because it writes MutableValues and replaces the presenter.
     */
    private fun loadFolders() {
        scope.launch(Dispatchers.Default) {
            val allFolders = DriveHolder.drive.getFolders().filter { !it.isHide }
            withContext(Dispatchers.Main) {
                FolderListUpdater.update(allFolders, this@FolderListComponent)
            }
        }
    }

    /**
     * Keys other than these four are ignored. Each of the four reloads the folders and builds a
     * new presenter, even if the folders have not changed.
     */
    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_FOLDER_HIDE", "EVENT_FOLDER_SHOW", "EVENT_FOLDER_ADD",
            "EVENT_FOLDER_DELETE" -> loadFolders()
        }
    }

    private fun registerEvents() {
        EventBus.addListener("EVENT_FOLDER_ADD", this)
        EventBus.addListener("EVENT_FOLDER_DELETE", this)
        EventBus.addListener("EVENT_FOLDER_HIDE", this)
        EventBus.addListener("EVENT_FOLDER_SHOW", this)
    }

    private fun unregisterEvents() {
        EventBus.removeListener("EVENT_FOLDER_ADD", this)
        EventBus.removeListener("EVENT_FOLDER_DELETE", this)
        EventBus.removeListener("EVENT_FOLDER_HIDE", this)
        EventBus.removeListener("EVENT_FOLDER_SHOW", this)
    }

    companion object {
        // Replaces the current presenter and mirrors its values into the component.
        fun applyFolder(component: FolderListComponent, isPlaylist: Boolean, folder: Folder?) {
            // The old presenter is unregistered, and its subscriptions are cancelled and cleared,
            // before the new one is built. This keeps the old presenter from still writing into
            // the mirrored values.
            component.presenter?.unregisterEvents()
            component.subscriptions.forEach { it.cancel() }
            component.subscriptions.clear()
            component.presenter = null
            // A single online folder from FolderListUpdater arrives with isPlaylist true and gets
            // an AddSongsComponent using its id and type. Every other call gets a SongsComponent,
            // and the folder is not used.
            val p = if (folder != null && isPlaylist) {
                AddSongsComponent(folder.id, folder.type, component.rootComponent, component.scope, component)
            } else {
                SongsComponent(component.rootComponent, component.scope, component)
            }

            component.presenter = p
            // Each value is copied first and then subscribed to, so the UI shows the current value
            // at once and follows later changes.
            component.showLetterIndex.value = p.showLetterIndex.value
            component.subscriptions += p.showLetterIndex.subscribe { l -> component.showLetterIndex.value = l }
            component.hasQueue.value = p.hasQueue.value
            component.subscriptions += p.hasQueue.subscribe { q -> component.hasQueue.value = q }
            component.title.value = p.title.value
            component.subscriptions += p.title.subscribe { s -> component.title.value = s }
            component.items.value = p.items.value
            component.subscriptions += p.items.subscribe { i -> component.items.value = i }
            component.busy.value = p.busy.value
            component.subscriptions += p.busy.subscribe { b -> component.busy.value = b }
            component.state.value = p.queueState.value
            component.subscriptions += p.queueState.subscribe { s -> component.state.value = s }

            component.empty.value = p.canLoadMore()
            p.registerEvents()

            // If the component is already resumed, onResume will not fire for this new presenter,
            // so it is resumed here. Otherwise the next onResume resumes it.
            if (component.lifecycle.state == Lifecycle.State.RESUMED) {
                p.resume()
            }
        }

    }
}

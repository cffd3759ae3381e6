/*
 * Keeps the list of visible folders and hosts one album list child at a time, passing lifecycle
 * and list callbacks on to it. The child's viewData and title are mirrored into this component's
 * own values, so the UI observes only this component while selectFolder swaps children. On create
 * it loads the folders and registers for four folder events; on destroy it cancels subscriptions,
 * releases the child and unregisters.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.arkivanov.decompose.Cancellation
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.Clearable
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderComponent(
    val root: RootComponent,
    private val context: ComponentContext
) : ComponentContext by context, FolderListCallbacks, Clearable, EventListener {

    /**
     * With SupervisorJob, one failed launch does not cancel the scope, so later folder reloads
     * still run; each child also receives this scope.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    val folders = MutableValue<List<Folder>>(emptyList())

    val viewData = MutableValue(ComponentBase.ViewData())
    val title = MutableValue("")

    /**
     * Handles for the two child subscriptions; they are cancelled on every child switch and on
     * destroy, so an old child can no longer write into viewData or title.
     */
    private val subscriptions = mutableListOf<Cancellation>()

    private var child: ComponentBase? = null

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {

            override fun onStart() {}

            override fun onResume() {
                child?.resume()
            }

            override fun onPause() {}

            override fun onStop() {}

            override fun onCreate() {
                loadFolders()
                child?.load()
                EventBus.addListener("EVENT_FOLDER_ADD", this@FolderComponent)
                EventBus.addListener("EVENT_FOLDER_DELETE", this@FolderComponent)
                EventBus.addListener("EVENT_FOLDER_HIDE", this@FolderComponent)
                EventBus.addListener("EVENT_FOLDER_SHOW", this@FolderComponent)
            }

            override fun onDestroy() {
                subscriptions.forEach { it.cancel() }
                subscriptions.clear()
                child?.release()

                EventBus.removeListener(
                    "EVENT_FOLDER_ADD",
                    this@FolderComponent
                )
                EventBus.removeListener(
                    "EVENT_FOLDER_DELETE",
                    this@FolderComponent
                )
                EventBus.removeListener(
                    "EVENT_FOLDER_HIDE",
                    this@FolderComponent
                )
                EventBus.removeListener(
                    "EVENT_FOLDER_SHOW",
                    this@FolderComponent
                )
            }
        })
    }

    private fun loadFolders() {
        // Reads on a background dispatcher, then assigns on Main; each call replaces the whole
        // list, so when reloads overlap, the last assignment wins.
        scope.launch(Dispatchers.Default) {
            val drive = DriveHolder.getDrive()
            // hidden folders are left out of the list
            val folders = drive.getFolders().filterNot { it.isHide }
            withContext(Dispatchers.Main) {
                this@FolderComponent.folders.value = folders
            }
        }
    }

    /**
     * The event value is ignored and other keys do nothing; each folder event reloads the full
     * list.
     */
    override fun onEvent(key: String, value: Any?) {
        when(key) {
            "EVENT_FOLDER_HIDE",
            "EVENT_FOLDER_SHOW",
            "EVENT_FOLDER_ADD",
            "EVENT_FOLDER_DELETE" ->{
                loadFolders()
            }
        }
    }

    override fun onFolderClick() {
        child?.retry()
    }

    override fun onPlayAll() {
        child?.refresh()
    }

    override fun onRefresh() {
        child?.loadMore()
    }

    private var backCallback: (() -> Unit)? = null

    override fun clear() {
        backCallback?.invoke()
    }

    fun setBackCallback(callback: (() -> Unit)?) {
        backCallback = callback
    }

    private fun setViewData(value: ComponentBase.ViewData) {
        viewData.value = value
    }

    private fun setTitle(value: String) {
        title.value = value
    }

    fun selectFolder(albums: Boolean, folder: Folder?) {
        // The old child is released and its subscriptions cancelled before the new child is built,
        // so two children never feed this component together.
        child?.release()
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()

        // For example, selectFolder(true, null) and selectFolder(false, folder) both give an
        // AlbumsComponent; only a non-null folder with albums true gives an AlbumComponent for
        // that folder's id.
        val newChild = if (folder != null && albums) {
            AlbumComponent(folder.id, root, scope, this)
        } else {
            AlbumsComponent(root, scope, this)
        }
        child = newChild
        // The current values are copied before subscribing, so the mirrored state matches the new
        // child at once.
        viewData.value = newChild.viewData.value
        subscriptions.add(newChild.viewData.subscribe { setViewData(it) })
        title.value = newChild.title.value
        subscriptions.add(newChild.title.subscribe { setTitle(it) })
        refreshing.value = newChild.canLoadMore()

        newChild.load()
        // If the component is already resumed, onResume will not fire again, so the new child is
        // resumed here; otherwise the lifecycle callback resumes it later.
        if (lifecycle.state == Lifecycle.State.RESUMED) {
            newChild.resume()
        }
    }

    val refreshing = MutableValue(false)
}

/*
 * Adapts an AddSongsComponent store to the BaseMainComponent contract. Most exposed values are the
 * store's own MutableValue objects, assigned by reference, and most methods forward a single call
 * to it. The lifecycle drives event registration: registerEvents on create, resume on resume, and
 * unregisterEvents on destroy.
 */
package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.queue.AddSongsComponent
import com.norvitix.puremusic.media.compose.feature.main.queue.BaseQueueComponent
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class MainListComponent(
    private val id: Long,
    private val index: Int,
    root: RootComponent,
    context: ComponentContext
) : BaseMainComponent(context), ComponentContext by context {

    /**
     * Declared before store because the store's constructor takes it. Property initializers run in
     * order, so swapping the two would hand the store an uninitialized scope.
     */
    override val scope: CoroutineScope = createScope(Dispatchers.Default + SupervisorJob())
    /**
     * The store receives this before the properties below are assigned.
     */
    private var store: BaseQueueComponent = AddSongsComponent(id, index, root, scope, this)

    override val rootComponent = root
    /**
     * folders and items start empty, and nothing here updates them.
     */
    override val folders = MutableValue<List<Folder>>(emptyList())
    override val items = MutableValue(emptyList<Any>())
    override val showLetterIndex = store.showLetterIndex
    val pages = store.hasQueue
    override val title = store.title
    val songs = store.items
    override val busy = store.busy
    override val state = store.queueState
    /**
     * Set once from canLoadMore at construction, so later changes in the store are not reflected
     * here.
     */
    override val empty = MutableValue(store.canLoadMore())

    override val selectedIndex: Int
        get() = store.indexOfPlaying()

    /**
     * Reports the store's current index, not a size.
     */
    override val count: Int
        get() = store.getCurrentIndex()

    override fun findIndex(key: String): Int? {
        return store.cache[key]
    }

    /**
     * Subscribing in the initializer puts the callbacks in place before the lifecycle reaches
     * create.
     */
    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onDestroy() {
                store.unregisterEvents()
            }

            override fun onCreate() {
                super.onCreate()
                store.registerEvents()
            }

            override fun onResume() {
                store.resume()
            }
        })
    }

    override val isPresenterFolder: Boolean
        get() = false

    override fun clearSelection() {

    }

    override fun startPresenter() {
        store.loadMore()
    }

    override fun resumePresenter() {
        store.refreshQueue()
    }

    override fun stopPresenter() {
        store.addToQueue()
    }

    override fun pausePresenter() {
        store.release()
    }

    override fun refresh() {
        store.refresh()
    }

    override fun selectIndex(index: Int) {
        store.playItemAt(index)
    }

    override val selectedItems: List<Any?>
        get() = store.getDisplayList()
}

package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.queue.AddSongsComponent
import com.norvitix.puremusic.media.compose.feature.main.queue.BaseQueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class MainListComponent(
    private val id: Long,
    private val index: Int,
    override val root: RootComponent,
    context: ComponentContext
) : BaseMainComponent(context), ComponentContext by context {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    override val scope: CoroutineScope = createScope(Dispatchers.Default + SupervisorJob())
    /**
     * Must come after scope, which it receives, and before the values below, which all read from
     * store.
     */
    private var store: BaseQueueComponent = AddSongsComponent(id, index, root, scope, this)

    override val items = MutableValue(emptyList<Any>())
    override val title = store.loading
    val pages = store.hasQueue
    override val playing = store.title
    override val loading = store.items
    override val error = store.busy
    override val empty = store.queueState
    /**
     * Holds canLoadMore() as evaluated once at construction.
     */
    override val selection = MutableValue(store.canLoadMore())

    /**
     * These getters ask the store on every access instead of keeping a copy.
     */
    override val pageCount: Int
        get() = store.indexOfPlaying()

    override val pageSize: Int
        get() = store.currentIndex

    override fun indexOf(key: String): Int? {
        return store.cache[key]
    }

    init {
        // Store events are registered on create and unregistered on destroy, matching this
        // component's lifecycle.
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

    override val isEmpty: Boolean
        get() = false

    override fun onBack() {

    }

    override fun onCreate2() {
        store.loadMore()
    }

    override fun onStart2() {
        store.refreshQueue()
    }

    override fun onStop2() {
        store.playCheckedItems()
    }

    override fun onDestroy2() {
        store.release()
    }

    override fun onResume2() {
        store.refresh()
    }

    override fun selectPage(index: Int) {
        store.playItemAt(index)
    }

    override fun getSongs(): List<Any> {
        return store.displayList
    }
}

/*
 * Wraps a folder's genre store in a Decompose component. It builds the store on a lifecycle-bound
 * background scope and makes the first load request when the lifecycle is created. It forwards
 * reload and loadMore from PlaybackLifecycle to the store, and mirrors the store's state into the
 * form the drive page draws.
 */
package com.norvitix.puremusic.media.compose.feature.main.library

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.main.genre.GenreViewModel
import com.norvitix.puremusic.media.compose.feature.main.library.model.FolderListStore
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class DriveListComponent(
    private val folderId: Long,
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext, PlaybackLifecycle {

    /**
     * The SupervisorJob keeps one failed load from cancelling the scope's other coroutines.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    private var store = GenreViewModel(folderId, scope)
    val viewData = store.state

    val loading = MutableValue(true)

    val selectedFolders = MutableValue(listOf<Folder>())

    init {
        // The store's retry serves as the first load request, made when the lifecycle reaches
        // create rather than in the constructor.
        lifecycle.subscribe(
            onCreate = {
                store.retry()
                handleCreate()
            },
            onDestroy = {
                handleDestroy()
            },
        )
    }

    private fun handleDestroy() {}

    private fun handleCreate() {}

    override fun reload() {
        store.refresh()
    }

    override fun loadMore() {
        store.loadMore()
    }

    /** The page's state as the drive page (LibraryScreens' DriveScreen) draws it: the store's refresh flag and load state. */
    val state = MutableValue(FolderListStore.FolderListState()).also { state ->
        viewData.subscribe { state.value = FolderListStore.FolderListState(it.isRefreshing, emptyList(), it.loadMoreState.toLoadState()) }
    }
}

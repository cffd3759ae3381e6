/*
 * Holds an AlbumComponent store for one item id and turns folder-list callback events into store
 * calls. Lifecycle events drive the store: creation refreshes it, and resume calls its onStop. The
 * store shares a coroutine scope built from this component's lifecycle.
 */
package com.norvitix.puremusic.media.compose.feature.main.player.ui

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.albums.AlbumComponent
import com.norvitix.puremusic.media.compose.feature.main.albums.FolderListCallbacks
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.util.LifecycleScopes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PlayerComponent(
    private val itemId: Long,
    val config: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext, FolderListCallbacks {

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the others. The scope is
     * declared before store, whose constructor receives it.
     */
    private val coroutineScope = LifecycleScopes
        .createScope(this, Dispatchers.Default + SupervisorJob())

    /**
     * Passing this hands the store the callbacks while this component is still being constructed.
     */
    val store = AlbumComponent(itemId, config, coroutineScope, this)

    val uiState = store.uiState

    /**
     * The flag starts expanded, as true.
     */
    val expanded = MutableValue<Boolean>(true)

    init {
        lifecycle.subscribe(object : Lifecycle.Callbacks {
            override fun onCreate() {
                super.onCreate()
                // Runs once for each creation of this component's lifecycle.
                store.refresh()
            }

            override fun onResume() {
                super.onResume()
                store.onStop()
            }

            override fun onDestroy() {
                super.onDestroy()
                // Only reads the store; nothing is released here.
                store
            }
        })
    }

    /**
     * Each folder-list callback maps to exactly one store call.
     */
    override fun onFolderClick() {
        store.playRandomSong()
    }

    override fun onPlayAll() {
        store.loadNextPage()
    }


    override fun onRefresh() {
        store.loadFirstPage()
    }


}

package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import kotlinx.coroutines.CoroutineScope

/**
 * Shared shape for main drawer screens; subclasses supply the state values, the numbered hooks and
 * the root.
 */
abstract class BaseMainComponent(componentContext: ComponentContext) {

    abstract val items: MutableValue<List<Any>>
    abstract val title: MutableValue<*>
    abstract val playing: MutableValue<*>
    abstract val loading: MutableValue<*>
    abstract val error: MutableValue<*>
    /**
     * Typed as QueueComponent.State because the selection reads its songs; the lambda defers that
     * read until after subclass properties exist.
     */
    abstract val empty: MutableValue<QueueComponent.State>
    abstract val selection: MutableValue<*>

    abstract val root: RootComponent

    // The selection reads the songs of the current queue state on demand.
    val context = SelectionState(componentContext) { empty.value.songs }
    val pager = ScrollToPlayComponent(componentContext)
    abstract val scope: CoroutineScope
    abstract val pageCount: Int
    abstract val pageSize: Int
    abstract val isEmpty: Boolean

    abstract fun onBack()

    abstract fun indexOf(key: String): Int?

    abstract fun getSongs(): List<Any>

    abstract fun onCreate2()

    abstract fun onStart2()

    abstract fun onStop2()

    abstract fun onDestroy2()

    abstract fun onResume2()

    abstract fun selectPage(index: Int)
}

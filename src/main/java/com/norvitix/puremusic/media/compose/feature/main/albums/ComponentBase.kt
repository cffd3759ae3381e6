/*
 * Defines the common shape of an album list screen. Subclasses implement the lifecycle and paging
 * hooks and publish their state through the observable viewData and title values. A parent such as
 * FolderComponent subscribes to those values and mirrors them.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ShowAlbum
import kotlinx.coroutines.CoroutineScope

abstract class ComponentBase(
    val root: RootComponent,
    val scope: CoroutineScope,
    val componentContext: ComponentContext
) {
    abstract fun resume()
    abstract fun load()
    abstract fun release()
    abstract fun refresh()
    abstract fun loadMore()
    abstract fun retry()
    abstract fun canLoadMore(): Boolean
    data class ViewData(
        val albums: List<ShowAlbum> = emptyList(),
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false)
    )

    /**
     * Starts empty, not refreshing and Idle; ViewData is immutable, so each update assigns a new
     * copy, and that assignment is what notifies subscribers.
     */
    val viewData: MutableValue<ViewData> = MutableValue(ViewData())
    val title = MutableValue("")

    /** The number of albums, as the title shows it ("12.3w" above ten thousand). */
    private val count = MutableValue("")

    val context: ComponentContext get() = componentContext

    /**
     * Returns the same instance as viewData, not a snapshot, so callers can both observe and
     * change it.
     */
    fun state(): MutableValue<ViewData> = viewData

    fun countState(): MutableValue<String> = count

    /** Loads the first page again. */
    open fun loadAlbums() {}

    /** Plays a random album of the list. */
    open fun playRandom() {}
}

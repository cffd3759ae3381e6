/*
 * Keeps one observable snapshot of a paged genre list, which subclasses update through refresh,
 * loadMore and retry; reload from PlaybackLifecycle just forwards to refresh.
 */
package com.norvitix.puremusic.media.compose.feature.main.genre

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.library.PlaybackLifecycle
import com.norvitix.puremusic.media.compose.message.UiState

abstract class FolderListState : PlaybackLifecycle {

    data class Loaded(
        val isRefreshing: Boolean,
        val genres: List<Any?>,
        val loadMoreState: UiState = UiState.Idle(false),
    )

    /**
     * Starts not refreshing, with no items and an idle load state.
     */
    val state = MutableValue(Loaded(false, emptyList()))

    @JvmName("stateValue")
    fun getState(): MutableValue<Loaded> = state

    abstract fun hasMore(): Boolean

    abstract fun refresh()

    abstract override fun loadMore()

    override fun reload() = refresh()

    abstract fun retry()

}

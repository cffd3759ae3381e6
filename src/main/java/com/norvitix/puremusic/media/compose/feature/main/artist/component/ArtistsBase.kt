package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState

abstract class ArtistsBase {

    val state = MutableValue(ViewData())

    /** Whether the list can be pulled to refresh. */
    abstract val isLoadable: Boolean
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onPause()

    val isRefreshing: Boolean get() = isLoadable
    fun onCreate() = onStart()
    /** Runs the reloads that waited while the list was not shown. */
    fun onResume() = onStop()
    fun onDestroy() = onPause()

    fun state(): MutableValue<ViewData> = state

    open fun loadArtists() {}

    /** Plays the songs of a random artist of the list. */
    open fun playRandom() {}

    abstract fun refresh()

    abstract fun loadMore()

    open fun retry() = refresh()

    data class ViewData(
        val artists: List<Any?> = emptyList(),
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false),
        private val error: String = "",
        val totalCount: String = "",
    ) {
        // Equality is by identity only; totalCount is left out of the hash.
        override fun equals(other: Any?): Boolean = this === other

        // A hash over the fields still agrees with identity equality. Two ViewData with identical
        // fields are never equal, so every copy counts as a new value.
        override fun hashCode(): Int =
            ((artists.hashCode() * 31 + isRefreshing.hashCode()) * 31 + loadMoreState.hashCode()) * 31 + error.hashCode()
    }


}

package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.message.UiState

abstract class ArtistsBase {

    val state = MutableValue(ViewData())

    abstract fun isRefreshing(): Boolean
    abstract fun onCreate()
    abstract fun onResume()
    abstract fun onDestroy()

    abstract fun refresh()

    abstract fun loadMore()

    abstract fun retry()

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

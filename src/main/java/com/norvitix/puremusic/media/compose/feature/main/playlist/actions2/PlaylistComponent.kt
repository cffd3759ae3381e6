package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.message.UiState

abstract class PlaylistComponent {
    data class ViewData(
        val playLists: List<com.norvitix.puremusic.model.PlaylistWrapper> = emptyList(),
        val totalCount: Int = 0,
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false),
        val error: String = ""
    ) {
        // Equality is by identity; totalCount is left out of the hash.
        override fun equals(other: Any?): Boolean {
            // Two instances are equal only when they are the same object, so a copy with identical
            // fields still counts as a new state for MutableValue observers.
            return this === other
        }

        /**
         * The hash mixes playLists, isRefreshing, loadMoreState and error with factor 31;
         * totalCount does not affect it.
         */
        override fun hashCode(): Int {
            return ((playLists.hashCode() * 31 + isRefreshing.hashCode()) * 31 + loadMoreState.hashCode()) * 31 + error.hashCode()
        }
    }

    /**
     * Starts empty: no playlists, zero count, not refreshing, load-more idle, and an empty error.
     */
    val state: MutableValue<ViewData> = MutableValue(ViewData())

    abstract fun retry()
    abstract fun refresh()
    abstract fun loadMore()
    abstract fun deletePlaylist()
    abstract fun clearError()
    abstract suspend fun updatePlaylist(entity: PlaylistEntity, id: String?, start: Int, count: Int): Result<Pair<List<com.norvitix.puremusic.model.PlaylistEntry>, *>>
    /** The store the playlists come from (local: the library; a server drive: its API). */
    abstract val driveApi: MediaService
    open val isRefreshing: Boolean get() = state.value.isRefreshing
    /** The playlists' sort order (the stored sort type), which the loads pass on. */
    abstract val totalCount: Int
    open val hasMore: Boolean get() = (state.value.loadMoreState as? UiState.Idle)?.hasMore ?: false
    open val canSort: Boolean get() = false
    open val canEdit: Boolean get() = false
    abstract fun setSortOrder(sortType: SortSpec.SortType)
    /** The sort types the store offers. */
    abstract val playlists: List<SortSpec.SortType>
    abstract fun reload()
}

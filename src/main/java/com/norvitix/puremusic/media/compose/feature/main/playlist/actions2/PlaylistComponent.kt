package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.message.UiState

abstract class PlaylistComponent {
    data class ViewData(
        val playLists: List<PlaylistEntity> = emptyList(),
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
    abstract fun getDriveApi(): MediaService
    abstract fun isRefreshing(): Boolean
    abstract fun getTotalCount(): Int
    abstract fun hasMore(): Boolean
    abstract fun setSortOrder(sortType: SortSpec.SortType)
    abstract fun getPlaylists(): List<PlaylistEntity>
    abstract fun reload()
}

package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.model.PlaylistEntry

/**
 * The contract the playlist screen uses for state and user actions; selection and removal are
 * addressed by list position.
 */
interface PlaylistComponent {
    val isEditing: Boolean
    val sortOrder: Int
    fun getUiState(): SelectionState
    fun removeSong(item: PlaylistEntry)
    fun addSelectedToPlaylist()
    fun addSelectedToQueue()
    fun loadNextPage()
    fun getSortTypes(): List<SortSpec.SortType>
    fun playFrom(position: Int, play: Boolean)
    fun playQueue(mode: Int)
    fun setSortOrder(sortType: SortSpec.SortType)

    /** [playFrom] under the name a row's tap calls ([ToggleOrPlayAction]): outside a selection the tap plays from [position]. */
    fun setSelected(position: Int, play: Boolean) = playFrom(position, play)
}

package com.norvitix.puremusic.media.compose.feature.library

import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.model.PlaylistEntry

/**
 * The contract the playlist screen uses for state and user actions; selection and removal are
 * addressed by list position.
 */
interface PlaylistComponent {
    val uiState: SelectionState
    val songCount: Int
    val songs: List<PlaylistEntry>
    val isEditing: Boolean
    fun setSelected(index: Int, selected: Boolean)
    fun removeSongAt(position: Int)
    fun playSong(result: PlaylistEntry)
    fun loadNextPage()
    fun playAll()
    fun playShuffled()
    fun setSortOrder(order: SortSpec.SortType)
}

/*
 * Renders one album track row as a composable object. It reads the playing flag and view data from
 * its two states, picks the row's selection flag by index, builds remembered handlers and hands
 * everything to showTrack.
 */
package com.norvitix.puremusic.media.compose.feature.album

import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.media.compose.feature.album.AlbumComponent.ViewData

internal class AlbumRowContent(
    val song: SongDetail, val index: Int,
    val offset: Float, val component: AlbumComponent,
    val player: SelectionState,
    val isPlayingState: State<Boolean>,
    val itemsState: State<ViewData>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val isPlaying by isPlayingState
        val uiState by itemsState
        // Selects has the same length as songs, because each loading function here adds one flag
        // per song.
        val select = uiState.selects[index]
        val onCheckedChange = remember(player, index) {
            { _: Boolean ->
                player.selectItem(index = index)
            }
        }
        // isPlaying is a delegated local, so the lambda reads isPlayingState when it is clicked
        // and not when it was remembered.
        val onClick = remember(isPlayingState, player, index, component) {
            {
                // While playing, a click toggles this row's item. Otherwise it starts playback at
                // this index.
                if (isPlaying) {
                    player.toggleItem(index = index)
                } else {
                    component.playAt(
                        index, true
                    )
                }
            }
        }
        val onEditClick = remember(player, index) {
            {
                player.startEditing(index)
            }
        }
        showTrack(
            song, index, offset, component,
            isPlaying, select, onCheckedChange,
            onClick, onEditClick
        )
    }
}

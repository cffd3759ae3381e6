/*
 * Builds the tap action for one song row. In editing mode it toggles the row's selection;
 * otherwise it plays the model's song list, starting at this song. The editing flag is read from
 * the State when the row is tapped, not when the action is built, so one action follows the mode
 * as it changes.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import androidx.compose.runtime.State
import com.norvitix.puremusic.drive.codec.indexOfSong
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

internal class ToggleOrPlayAction(
    private val selection: SelectionState,
    private val index: Int,
    private val viewModel: FileSelectionModel,
    private val song: Any?,
    private val editingState: State<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // While editing, a tap toggles the item's selection instead of playing.
        if (isEditing(editingState)) {
            selection.toggleItem(index)
        } else {
            // The model must be a SettingPageModel, or this cast throws ClassCastException.
            val songs = (viewModel as SettingPageModel).songs
            // A song not found in the list gives -1, so playback starts from index 0.
            val startIndex = indexOfSong(songs, song as SongDetail).takeIf { it >= 0 } ?: 0
            PlaybackController.playWithMode(
                songs,
                startIndex,
                true,
                4,
                viewModel.playSource,
            )
        }
    }
}

/*
 * Draws one row of the play queue inside a reorderable list and passes it on to QueueItemRow. The
 * row gets its song, cover painter, position and the shared view model at construction. It reads
 * the playing index from a State during composition, so a change of playing song recomposes the
 * row.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Renders one reorderable queue row, reporting drag state through invoke.
 */
internal class QueueRowContent(
    private val song: SongDetail,
    private val state: Painter,
    private val index: Int,
    private val queueActions: PlayQueueViewModel,
    private val playingState: State<Int>
) {

    @Composable
    operator fun invoke(
        scope: ReorderableCollectionItemScope,
        isDragging: Boolean
    ) {
        // Rows can be dragged in every play mode but shuffle (3).
        val canDrag = PlaybackController.getPlayMode() != 3
        // The current index is read from playingState inside composition, so the row recomposes
        // when the playing position changes.
        val isCurrent = playingState.value == index
        // The click action is remembered per song, so recompositions keep the same instance until
        // the row's song changes.
        QueueItemRow(
            song = song,
            placeholder = state,
            isPlaying = isCurrent,
            scope = scope,
            showDragHandle = canDrag,
            uiState = queueActions,
            onClick = remember(song) { QueueItemClickAction(song) }
        )
    }
}

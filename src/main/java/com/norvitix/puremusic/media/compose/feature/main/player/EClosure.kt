package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.c.bZ
import androidx.compose.d.h.d.d
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Renders one reorderable queue row, reporting drag state through invoke.
 */
internal class EClosure(
    private val song: SongDetail,
    private val state: d,
    private val index: Int,
    private val queueActions: PlayQueueViewModel,
    private val playingState: bZ
) : @Composable ReorderableCollectionItemScope.(Boolean) -> Unit {

    @Composable
    override fun invoke(
        scope: ReorderableCollectionItemScope,
        isDragging: Boolean
    ) {
        // Any playback state other than 3 counts as playing, so buffering or idle states also show
        // the row as playing.
        val isPlaying = PlaybackController.playbackState != 3
        // The current index is read from playingState inside composition, so the row recomposes
        // when the playing position changes.
        val isCurrent = PlayingQueueScreen.currentIndex(playingState) == index
        PlayingQueueScreen.QueueItemRow(
            song = song,
            state = state,
            isCurrent = isCurrent,
            reorderableCollectionItemScope = scope,
            isPlaying = isPlaying,
            queueActions = queueActions,
            onSongClick = remember(song) { QueueItemClickAction(song) }
        )
    }
}

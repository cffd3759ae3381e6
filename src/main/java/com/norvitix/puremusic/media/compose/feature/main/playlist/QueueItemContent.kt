package com.norvitix.puremusic.media.compose.feature.main.playlist

import androidx.compose.runtime.Composable
import com.norvitix.puremusic.model.PlaylistEntry
import sh.calvin.reorderable.ReorderableCollectionItemScope

/**
 * Builds the reorderable row content; the isDragging flag is ignored, so dragged rows render the
 * same.
 */
fun queueItemContent(
    song: PlaylistEntry,
    itemState: androidx.compose.d.h.d.d,
): @Composable ReorderableCollectionItemScope.(isDragging: Boolean) -> Unit = { _ ->
    // Falls back to the entry's own description when the song has no artist names
    val desc = song.song?.artistNames ?: song.desc
    QueueItem(song, desc, itemState, this)
}

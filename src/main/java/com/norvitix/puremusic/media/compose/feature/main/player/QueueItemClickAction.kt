/*
 * A click handler for a queue row: it finds the clicked song's index in the playback queue by song
 * id and posts an action for that index.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

internal class QueueItemClickAction(
    private val song: SongDetail,
) : () -> Unit {

    override fun invoke() {
        val playQueue = PlaybackController.queue
        val queueIndex = playQueue.indexOfFirst { it.song.id == song.song.id }
        // With duplicate ids, the first match wins; a song missing from the queue gives -1, so
        // nothing is posted.
        if (queueIndex >= 0) {
            PlaybackController.postAction(queueIndex, "playing_queue_item_click", 4)
        }
    }
}

/*
 * Applies a song detail that may be null to a caller-supplied update callback, then announces it
 * on the EventBus under EVENT_SONG_UPDATE. Both steps happen in the caller's coroutine with no
 * dispatcher switch.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

internal class SongUpdateEmitter(
    private val song: SongDetail?,
    private val update: (SongDetail) -> Unit
) : suspend (CoroutineScope) -> Unit {

    /**
     * A null song does nothing: no update call and no EVENT_SONG_UPDATE post.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        song ?: return
        // The update callback runs before the event is posted, so listeners see the song after the
        // update.
        update(song)
        EventBus.post("EVENT_SONG_UPDATE", song)
    }
}

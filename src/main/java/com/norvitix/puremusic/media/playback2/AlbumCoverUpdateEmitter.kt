/*
 * Acts as a suspend function value that posts a cover-update event to the EventBus, carrying one
 * album id.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Posts the album id under EVENT_ALBUM_COVER_UPDATE; it ignores the scope it runs in.
 */
internal class AlbumCoverUpdateEmitter(private val albumId: Long) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The id goes out as the event's payload, so listeners receive the album it concerns.
        EventBus.post("EVENT_ALBUM_COVER_UPDATE", albumId)
    }
}

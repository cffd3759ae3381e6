/*
 * Acts as a suspend function value that posts the albums-update event to the EventBus each time it
 * is invoked.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

internal class AlbumsUpdateEmitter : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Posts with a null payload, so listeners get only the update signal.
        EventBus.post("EVENT_ALBUMS_UPDATE", null)
    }
}

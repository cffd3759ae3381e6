/*
 * Suspend function object that posts a lyrics-update event each time it is invoked.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

internal class LyricsUpdateLambda : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_LYRICS_UPDATE")
    }
}

/*
 * A suspend function object that ignores its scope and, each time it is invoked, posts the
 * metadata-read end event on EventBus with no payload.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Posts the end event for metadata reading; pairs with the start event posted elsewhere.
 */
internal class PostMetadataReadEnd : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_READ_METADATA_END")
    }
}

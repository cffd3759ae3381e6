/*
 * A suspend function object that ignores its scope and posts the metadata-read start event on
 * EventBus, with no payload, once per invocation.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Posts the start event for metadata reading; the coroutine scope argument is not used.
 */
internal class PostMetadataReadStart : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_READ_METADATA_START")
    }
}

/*
 * Keeps one text fixed at construction and, each time it is invoked as a suspend function with any
 * scope, posts that text as the payload of the metadata text event on EventBus.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards the given text with the metadata text event, one post per invocation.
 */
internal class PostMetadataReadText(
    private val text: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_READ_METADATA_TEXT", text)
    }
}

package com.norvitix.puremusic.media.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class ActionQueue(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher
) {
    /**
     * The unlimited capacity means trySend never fails for lack of space, so enqueue never
     * suspends or drops an action while the queue is open.
     */
    private val channel = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    init {
        // A single consumer runs each action to completion before taking the next, so actions run
        // one at a time in enqueue order.
        scope.launch(dispatcher) {
            for (action in channel) {
                action()
            }
        }
    }

    fun enqueue(action: suspend () -> Unit) {
        channel.trySend(action)
    }
}

/*
 * Runs suspending actions one at a time, in the order they were enqueued, on a single coroutine
 * launched in the given scope and dispatcher; enqueue never suspends because the channel is
 * unbounded.
 */
package com.norvitix.puremusic.media.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

internal class ActionQueue(
    scope: CoroutineScope,
    dispatcher: CoroutineDispatcher
) {
    private val channel = Channel<suspend () -> Unit>(Channel.UNLIMITED)

    init {
        scope.launch(dispatcher) {
            for (action in channel) {
                try {
                    action()
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that cancelling the scope ends the loop rather
                    // than being swallowed like other failures.
                    throw e
                } catch (e: Exception) {
                    // A failed action does not stop the actions queued after it.
                }
            }
        }
    }

    fun enqueue(action: suspend () -> Unit) {
        channel.trySend(action)
    }
}

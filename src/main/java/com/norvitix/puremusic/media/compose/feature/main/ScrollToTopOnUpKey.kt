/*
 * A key handler bound to one item index: on the up arrow at index 0 it launches a scroll of the
 * given scroll state to the top and reports the event as consumed.
 */
package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

/**
 * Handles an event and consumes it only when it matches the key and index is 0.
 */
internal class ScrollToTopOnUpKey(
    private val index: Int,
    private val scope: CoroutineScope,
    private val refresher: ScrollState
) : Function1<KeyEvent, Boolean> {

    override fun invoke(event: KeyEvent): Boolean {
        val value = event

        // The event type is not checked, so both a key press and its release match.
        val isSame = value.key == Key.DirectionUp
        if (isSame && index == 0) {

            // refresher.scrollTo(0) runs in a coroutine, so the handler returns true before it completes.
            scope.launch {
                refresher.scrollTo(0)
            }

            return true
        }

        return false
    }
}

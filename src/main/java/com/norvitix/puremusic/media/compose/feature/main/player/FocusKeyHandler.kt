/*
 * Key callback for a focusable element. It logs every event it sees. Only while focused.value is
 * true does a key-down of the up or down arrow move focus that way and return true, which consumes
 * the event. Every other event returns false and passes on.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.norvitix.puremusic.util.Logger2

internal class FocusKeyHandler(
    private val focused: MutableState<Boolean>,
    private val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {
    // While focused, moves focus for the matching key events and consumes them
    override fun invoke(event: KeyEvent): Boolean {
        val evt = event
        // The log runs before the focus check, so events are logged even while unfocused.
        Logger2.log("onPreviewKeyEvent", "isFocused: ${focused.value} key: ${evt.type} ${evt.key}")
        if (focused.value) {
            // Only KeyDown is handled, so one press moves focus once; the matching KeyUp falls
            // through to false.
            if (evt.type == KeyEventType.KeyDown) {
                if (evt.key == Key.DirectionUp) {
                    focusManager.moveFocus(FocusDirection.Up)
                    return true
                }
                if (evt.key == Key.DirectionDown) {
                    focusManager.moveFocus(FocusDirection.Down)
                    return true
                }
            }
        }
        // Unhandled events return false so other handlers can still receive them.
        return false
    }
}

package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.runtime.MutableState as aA
import androidx.compose.ui.focus.FocusDirection as g
import androidx.compose.ui.focus.FocusManager as o
import androidx.compose.ui.input.key.Key as b_2
import androidx.compose.ui.input.key.KeyEvent as c
import androidx.compose.ui.input.key.KeyEventType as d
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.norvitix.puremusic.util.Logger2

/**
 * Key handler that acts only while focused is true and returns false for every other event so it
 * passes on.
 */
internal class FocusKeyHandler(
    private val focused: aA<Boolean>,
    private val focusManager: o,
) : (c) -> Boolean {
    // While focused, moves focus for the matching key events and consumes them
    override fun invoke(event: c): Boolean {
        val evt = event
        Logger2.log("onPreviewKeyEvent", "isFocused: ${focused.value} key: ${evt.type} ${evt.key}")
        if (focused.value) {
            // Only one event type is matched, so the paired event for the same key is never
            // consumed.
            if (evt.type == d.KeyDown) {
                if (evt.key == b_2.DirectionUp) {
                    // Each of the two matched keys moves focus one way and returns true, which
                    // stops further handling.
                    focusManager.moveFocus(g.Up)
                    return true
                }
                if (evt.key == b_2.DirectionDown) {
                    focusManager.moveFocus(g.Down)
                    return true
                }
            }
        }
        return false
    }
}

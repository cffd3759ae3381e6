/*
 * Takes an event of type c and calls a() on it. While focused.value is true and the d.a check
 * passes, each of the two b_2.a matches calls focusManager.a with its own g value and returns
 * true. All other paths return false.
 */
package com.norvitix.puremusic.media.compose.feature.main.player

import androidx.compose.c.aA
import androidx.compose.d.f.g
import androidx.compose.d.f.o
import androidx.compose.d.j.b.b_2
import androidx.compose.d.j.b.c
import androidx.compose.d.j.b.d
import androidx.compose.d.j.b.e
import com.norvitix.puremusic.util.Logger2

internal class FocusKeyHandlerThird(
    private val focused: aA<Boolean>,
    private val focusManager: o,
) : (c) -> Boolean {
    // While focused, moves focus for the matching key events and consumes them
    override fun invoke(event: c): Boolean {
        val evt = event.a()
        // Logs before the focused check, so this line runs for every event.
        Logger2.log("onPreviewKeyEvent", "isFocused: ${focused.value} key: ${d.a(e.d(evt))} ${b_2.a(e.b(evt))}")
        if (focused.value) {
            if (d.a(e.d(evt), d.c())) {
                if (b_2.a(e.b(evt), b_2.a())) {
                    focusManager.a(g.c())
                    return true
                }
                if (b_2.a(e.b(evt), b_2.b())) {
                    focusManager.a(g.b())
                    return true
                }
            }
        }
        return false
    }
}

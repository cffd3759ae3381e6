/*
 * A suspend function object that, when the flag is on, moves focus to the target and shows the
 * soft keyboard a moment later; run with the flag off, it does nothing.
 */
package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FocusAndShowKeyboardJob(
    private val state: State<Boolean>,
    private val target: FocusRequester,
    private val onDone: SoftwareKeyboardController?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing happens while the flag is false, so onDone only runs after the target call.
        if (!state.value) {
            return
        }
        target.requestFocus()
        // The 100 ms pause lets the target call settle before onDone runs.
        delay(100)
        // Without a keyboard controller only the focus moves.
        onDone?.show()
    }
}

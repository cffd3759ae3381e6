package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.runtime.State as bZ
import androidx.compose.ui.focus.FocusRequester as D
import androidx.compose.ui.platform.SoftwareKeyboardController as aN
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class VClosure11(
    private val state: bZ<Boolean>,
    private val target: D,
    private val onDone: aN?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing happens while the flag is false, so onDone only runs after the target call.
        if (!state.value) {
            return
        }
        target.requestFocus()
        // The 100 ms pause lets the target call settle before onDone runs.
        delay(100)
        onDone?.show()
    }
}

package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.c.bZ
import androidx.compose.d.f.D
import androidx.compose.d.p.aN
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
        D.a(target, 0, 1)
        // The 100 ms pause lets the target call settle before onDone runs.
        delay(100)
        onDone?.a()
    }
}

package com.norvitix.puremusic.media.compose.feature.main

import androidx.compose.a.bu
import androidx.compose.d.j.b.b_2
import androidx.compose.d.j.b.c
import androidx.compose.d.j.b.e
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

/**
 * Handles an event and consumes it only when it matches the key and index is 0.
 */
internal class HClosure2(
    private val index: Int,
    private val scope: CoroutineScope,
    private val refresher: bu
) : Function1<c, Boolean> {

    override fun invoke(event: c): Boolean {
        val value = event.a()

        val isSame = b_2.a(e.b(value), b_2.a())
        if (isSame && index == 0) {

            // refresher.a(0) runs in a coroutine, so the handler returns true before it completes.
            scope.launch {
                refresher.a(0)
            }

            return true
        }

        return false
    }
}

/*
 * Holds one Function3 value built with a fixed Int key. Its render function applies the same bit
 * test on i as the group singletons, then either passes the literal "RETRY" to cN.a or calls
 * it.n().
 */
package com.norvitix.puremusic.media.compose.lyrics

import androidx.compose.a.d.aS
import androidx.compose.c.p
import androidx.compose.material3.cN

import kotlin.jvm.functions.Function3

internal object ComposableSingletonsRetry {

    val retryContent = androidx.compose.c.d.h.a(
        49928112,
        false
    ) { p0: aS, p1: p, p2: Int ->
        renderRetryContent(p0, p1, p2)
    } as Function3<aS, p, Int, Unit>

    // Emits the "RETRY" label unless the composer allows skipping this group.
    private fun renderRetryContent(scope: aS, it: p, i: Int) {
        if (it.a(i and 0x11 != 0x10, i and 1)) {
            // Besides "RETRY" and it, every argument is a constant null, zero or false.
            cN.a("RETRY", null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, it, 6, 0, 262142)
        } else {
            it.n()
        }
    }
}

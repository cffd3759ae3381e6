/*
 * Keeps three composable lambdas, each built once through h.a with a fixed key. emptyContent only
 * ever calls composer.n(). space24 and space70 call bj.a with aW.b(u, …) sized at 24.0f or 70.0f,
 * or call composer.n() instead.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import androidx.compose.a.d.aS
import androidx.compose.a.d.aW
import androidx.compose.a.d.bj
import androidx.compose.c.d.h
import androidx.compose.c.p
import androidx.compose.d.u

internal object ComposableSingletons {

    // Content that draws nothing
    val emptyContent = h.a(1591015269, false) { scope: aS, composer: p, changed: Int ->
        if (!composer.a((changed and 0x11) != 16, changed and 1)) {
            composer.n()
        }
    } as Function3<aS, p, Int, Unit>

    val space24 = h.a(441827290, false) { scope: androidx.compose.a.e.c, composer: p, changed: Int ->
        if (composer.a((changed and 0x11) != 16, changed and 1)) {
            // This branch runs only when composer.a returns true; otherwise the else calls
            // composer.n(). The value 24.0f goes through c before reaching aW.b, and 6 is passed
            // to bj.a.
            bj.a(aW.b(u, androidx.compose.d.x.h.c(24.0f)), composer, 6)
        } else {
            composer.n()
        }
    } as Function3<androidx.compose.a.e.c, p, Int, Unit>

    val space70 = h.a(329919068, false) { scope: androidx.compose.a.e.c, composer: p, changed: Int ->
        if (composer.a((changed and 0x11) != 16, changed and 1)) {
            bj.a(aW.b(u, androidx.compose.d.x.h.c(70.0f)), composer, 6)
        } else {
            composer.n()
        }
    } as Function3<androidx.compose.a.e.c, p, Int, Unit>
}
